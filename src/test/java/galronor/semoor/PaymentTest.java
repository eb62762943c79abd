/*
 * Pays for table A1 end to end under Robolectric, against the order server that Host runs in the
 * same process. The test orders three drinks and opens the account screen from the manage menu. It
 * then checks the detail and per-head split screens, prints a customer receipt, and pays 1,000 in
 * cash after a 100 discount. Each assertion reads either the screen's TextViews or the server's
 * State, and State is read only while holding its lock.
 */
package galronor.semoor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import jp.galronor.semoorstaff.R;
import orderserver.State;

@RunWith(RobolectricTestRunner.class)
public class PaymentTest {
	@Test
	public void aTableIsPaidWithDetailSplitReceiptAndDiscount() throws Exception {
		Host.boot();
		Host.order("A1", "Drinks", "Tea", "Beer", "Cola");
		Host.click(R.id.btnManage);
		FormManageFunction manage = Host.waitFor(FormManageFunction.class);
		Host.tapText(manage.getString(R.string.setting_pay_manage));
		Host.waitFor(FormTableSelect.class);
		Host.tapText("A1");
		FormAccount account = Host.waitFor(FormAccount.class);
		List<String> shown = Host.texts(account.findViewById(R.id.order_listview));
		assertEquals(List.of("Tea", "1", "Beer", "1", "Cola", "1"), shown);
		assertEquals("1,000円", text(account, R.id.txt_totalamount));

		Host.click(R.id.btnlist);
		FormAccountDetail detail = Host.waitFor(FormAccountDetail.class);
		assertEquals("3", text(detail, R.id.txt_dishnum));
		assertEquals("1,000円", text(detail, R.id.txt_total_amount));
		Host.click(R.id.btncheck);
		FormAccountAA split = Host.waitFor(FormAccountAA.class);
		Host.touch(R.id.txt_num);
		Host.keypad("3");
		Host.click(R.id.btn2);
		assertEquals("334円", text(split, R.id.txt_aamoney));
		Host.click(R.id.btn1);
		Host.click(R.id.btn1);

		Host.waitFor(FormAccount.class);
		Host.click(R.id.btnprint);
		Host.waitFor(FormAccountPrint.class);
		Host.click(R.id.btn_customerorder);
		Host.waitFor(FormAccount.class);
		// Server threads can change State, so the prints list is compared while the lock is held.
		synchronized (Host.server.state) {
			assertEquals(List.of(new State.Print("E8", "1", "1", "")), Host.server.state.prints);
		}

		Host.click(R.id.btn_pay);
		FormAccountDiscount discount = Host.waitFor(FormAccountDiscount.class);
		Host.touch(R.id.txt_discountamount);
		Host.keypad("100");
		Host.click(R.id.btn_reason2);
		FormStaffAccount pay = Host.waitFor(FormStaffAccount.class);
		assertEquals("900", text(pay, R.id.txt_totalamount));
		Host.touch(R.id.txt_deposit);
		Host.keypad("1000");
		assertEquals("0", text(pay, R.id.txt_balance));
		// A deposit of 1,000 against 900 leaves a balance of 0 and change of 100.
		assertEquals("100", text(pay, R.id.txt_change));
		Host.click(R.id.btn2);
		Host.waitFor(FormMain.class);
		synchronized (Host.server.state) {
			State.Slip slip = Host.server.state.slip("1");
			assertTrue(slip.paid);
			assertEquals(List.of("1000", "1000", "0", "0", "0", "100", "0", "100", "2"), slip.payment);
			// Table 1 (A1) must end in status 3 once its slip is paid.
			assertEquals(3, Host.server.state.status(Host.server.state.tables.get("1")));
		}
	}

	/**
	 * Casts the view to TextView, so an id that is missing or not a TextView fails the test with
	 * an exception.
	 */
	static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}
}
