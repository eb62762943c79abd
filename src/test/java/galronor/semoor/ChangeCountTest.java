/*
 * Orders on A1, then changes A1's customer count through the manage menu's count screen. A count
 * of zero is refused with an error dialog. A count of 3 leads to the confirm screen, and
 * confirming it writes the new count into the server's unpaid slip.
 */
package galronor.semoor;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import galronor.util.CommonDialog;
import jp.galronor.semoorstaff.R;
import orderserver.State;

@RunWith(RobolectricTestRunner.class)
public class ChangeCountTest {
	@Test
	public void theSlipGetsTheNewCustomerCountAndNoneIsRefused() throws Exception {
		Host.boot();
		Host.order("A1", "Food", "Fried rice");
		Host.click(R.id.btnManage);
		Host.tapText(Host.waitFor(FormManageFunction.class).getString(R.string.setting_customer_num_change));
		Host.waitFor(FormTableSelect.class);
		Host.tapText("A1");
		FormCustomersNum count = Host.waitFor(FormCustomersNum.class);
		// The count screen opens on A1's current count of one.
		assertEquals("1", count.totalnum.getText().toString());

		// Clearing leaves no count, so next brings up the customer_err dialog instead of the
		// confirm screen.
		Host.click(R.id.ini_clear_btn);
		Host.click(R.id.btnnext);
		CommonDialog refused = Host.waitForDialog(CommonDialog.class);
		assertEquals(count.getString(R.string.customer_err), ((TextView) refused.findViewById(R.id.messagetxt)).getText().toString());
		refused.findViewById(R.id.btnright).performClick();

		// After the refusal is dismissed, 3 is typed into the cleared field.
		Host.click(R.id.btn_3);
		Host.click(R.id.btnnext);
		FormChangeTableConfirm confirm = Host.waitFor(FormChangeTableConfirm.class);
		assertEquals("A1", ((TextView) confirm.findViewById(R.id.txt_tableno)).getText().toString());
		// The confirm screen shows the old count (1) beside the new one (3).
		assertEquals("1", ((TextView) confirm.findViewById(R.id.src_customers)).getText().toString());
		assertEquals("3", ((TextView) confirm.findViewById(R.id.des_customers)).getText().toString());
		Host.click(R.id.btn2);
		Host.waitFor(FormManageFunction.class);
		State st = Host.server.state;
		synchronized (st) {
			// The slip's people field now starts with 3, followed by two zero fields.
			assertEquals("3;0;0", st.unpaid("1").get(0).people);
		}
	}
}
