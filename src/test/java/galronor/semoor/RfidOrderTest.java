/*
 * Checks ordering through an RFID reader on a device model that supports it. The three tags laid
 * on the fake reader yield one order line, Fried rice with quantity 2, priced at 1,400. Pressing
 * the RFID button again stops the read and asks for confirmation. After the order is sent, table
 * 3's unpaid slip on the server holds dish 104 with quantity 2.
 */
package galronor.semoor;

import static org.junit.Assert.assertEquals;

import java.util.List;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

import com.gg.reader.api.dal.GClient;

import galronor.model.Order;
import galronor.util.CommonDialog;
import jp.galronor.semoorstaff.R;
import orderserver.State;

@RunWith(RobolectricTestRunner.class)
public class RfidOrderTest {
	@Test
	public void tagsOnTheReaderBecomeOrderLinesThroughTheirJanCode() throws Exception {
		// The device model is set before the app boots, and ini rfid_flg=1 is also given; with
		// both, the group screen shows the RFID button.
		ShadowBuild.setModel("iData_T2");
		Host.boot("ini.xml:rfid_flg=1");
		Host.click(R.id.btnOrder);
		Host.waitFor(FormTableSelect.class);
		Host.tapText("A3");
		FormGroupSelect groups = Host.waitFor(FormGroupSelect.class);
		assertEquals(View.VISIBLE, groups.findViewById(R.id.btn_rfid).getVisibility());

		// Of the three tags, two resolve to the same dish and the third to none, so the read below
		// sums to 2.
		GClient.layTag("4901234000000000000000A1", "E229AC5885608D9F6118AC17");
		GClient.layTag("4901234000000000000000A2", "E2A15F66858D0151C5337608");
		GClient.layTag("1111111100000000000000A3", "E2F4DA5016951ED443E1527C");
		Host.click(R.id.btn_rfid);
		FormOrder order = Host.waitFor(FormOrder.class);
		Button rfid = order.findViewById(R.id.btn_rfid);
		// While the reader runs, the button shows the stop text.
		assertEquals(order.getString(R.string.stop_rfid), rfid.getText().toString());
		Host.waitUntil("the tags to be read", () -> Order.QuantitySum() == 2);
		// The extra second gives a late read of the third tag time to show up before the lines are
		// checked.
		Host.pass(1000);
		assertEquals(List.of("Fried rice", "2", "－"), Host.texts(order.findViewById(R.id.root_layout)));
		// Two of the same dish cost 1,400 in total, 700 each.
		assertEquals("1,400円", ((TextView) order.findViewById(R.id.txt_totalmoney)).getText().toString());

		Host.click(R.id.btn_rfid);
		CommonDialog confirm = Host.waitForDialog(CommonDialog.class);
		assertEquals("RFIDで1行 計2点を読み取りました\n1 : Fried rice x 2\nこの内容で追加しますか？",
				((TextView) confirm.findViewById(R.id.messagetxt)).getText().toString());
		// The right button accepts the read lines into the order.
		confirm.findViewById(R.id.btnright).performClick();
		Host.click(R.id.btn2);
		Host.waitFor(FormMessageBox1.class);
		synchronized (Host.server.state) {
			State.Slip slip = Host.server.state.unpaid("3").get(0);
			assertEquals(1, slip.lines.size());
			assertEquals("104", slip.lines.get(0).dish);
			assertEquals(2, slip.lines.get(0).qty);
		}
	}
}
