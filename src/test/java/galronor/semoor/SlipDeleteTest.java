package galronor.semoor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import galronor.common.Mod_Common;
import jp.galronor.semoorstaff.R;
import orderserver.State;

@RunWith(RobolectricTestRunner.class)
public class SlipDeleteTest {
	@Test
	public void aSlipIsDeletedByItsNumberOrByItsTable() throws Exception {
		OpenTableTest.boot();
		Host.order("A1", "Drinks", "Cola");
		Host.order("A2", "Drinks", "Cola", "Tea");
		State.Slip a1 = OpenTableTest.slips("1").get(0), a2 = OpenTableTest.slips("2").get(0);
		// a second, still empty slip on A1 (merged slips)
		OpenTableTest.serveIni("MergeTableFlg");
		State.Slip empty = AdditionalOrderTest.orderOnA1(Host.top().getString(R.string.slipselect_checkIn));
		AdditionalOrderTest.home();

		// by number: an unknown number opens nothing, A2's number shows its slip
		Host.tapText(Host.openSettings().getString(R.string.manage_order_delete));
		FormSlipDelete delete = Host.waitFor(FormSlipDelete.class);
		typeNumber(delete, "99");
		Host.pass(1000);
		assertEquals(delete, Host.top());
		typeNumber(delete, "C" + a2.no);
		confirm("A2", "2", 500);
		assertNull(slip(a2.no));
		Host.click(R.id.btn1);
		Host.waitFor(FormSlipDelete.class);

		// by table: A1 has two slips, one is chosen
		Host.click(R.id.tableno_btn);
		Host.waitFor(FormTableSelect.class);
		Host.tapText("A1");
		Host.waitFor(FormSlipSelect.class);
		Host.tapText(a1.no);
		confirm("A1", "1", 300);
		Host.waitFor(FormMain.class);
		assertNull(slip(a1.no));

		// by table with the one slip left, through BD
		Host.tapText(Host.openSettings().getString(R.string.manage_order_delete));
		Host.waitFor(FormSlipDelete.class);
		Host.click(R.id.tableno_btn);
		Host.waitFor(FormTableSelect.class);
		Host.tapText("A1");
		confirm("A1", "0", 0);
		Host.waitFor(FormMain.class);
		assertEquals(List.of(), OpenTableTest.slips("1"));
		assertNull(slip(empty.no));
	}

	/** Touches the slip number field and types on the keypad it opens, then taps OK. */
	private static void typeNumber(FormSlipDelete screen, String keys) {
		View field = screen.findViewById(R.id.tablenoet);
		long t = SystemClock.uptimeMillis();
		field.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
		field.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
		Host.keypad(keys);
		Host.click(R.id.btn2);
	}

	/** The confirm screen shows the slip; OK and the confirm box delete it on the server. */
	private static void confirm(String table, String items, double total) {
		FormSlipDeleteConfirm c = Host.waitFor(FormSlipDeleteConfirm.class);
		String no = text(c, R.id.txt_dishno);
		assertEquals(List.of(table, items, Mod_Common.ToPrice(total)),
				List.of(text(c, R.id.txt_tablename), text(c, R.id.txt_menunum), text(c, R.id.txt_totalamount)));
		Host.click(R.id.btn2);
		Host.waitFor(FormMessageBox2.class);
		Host.click(R.id.btnOK);
		Host.waitUntil("the slip's deletion", () -> slip(no) == null);
	}

	private static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static State.Slip slip(String no) {
		synchronized (Host.server.state) {
			return Host.server.state.slip(no);
		}
	}
}
