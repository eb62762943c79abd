/*
 * Checks that an order reaches the server exactly once. First an order with a memo goes through
 * and clears the app's order list. Next a sold-out refusal shows the server's reason and keeps the
 * order. Last, a send whose reply is lost leaves the order to be sent again, and the resend does
 * not add the lines twice on the server.
 */
package galronor.semoor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import galronor.common.Mod_Init;
import galronor.model.Order;
import galronor.util.ConfirmDialog;
import jp.galronor.semoorstaff.R;
import orderserver.State;

@RunWith(RobolectricTestRunner.class)
public class SendOrderTest {
	@Test
	public void theOrderReachesTheServerOnceAndStaysToSendAgainUntilItDoes() throws Exception {
		Host.boot();
		State state = Host.server.state;
		// A2 opens first and takes slip 1, so table 1's id is another table's slip number
		Host.pick("A2", "Food", "Ramen");
		Host.waitFor(FormMemoGroup.class);
		Host.tapItem(R.id.memgroup_listview, "Less-salt");
		Host.click(R.id.btnOk);
		Host.waitFor(FormDishSelect.class);
		Host.click(R.id.btn_back);
		Host.waitFor(FormGroupSelect.class);
		Host.tapText("Drinks");
		Host.waitFor(FormDishSelect.class);
		Host.tapText("Tea");
		Host.click(R.id.btn2);
		FormOrder order = Host.waitFor(FormOrder.class);
		// The memo line is listed under the dish it belongs to.
		assertEquals(List.of("Ramen", "1", "－", "Less-salt", "Tea", "1", "－"), Host.texts(order.findViewById(R.id.root_layout)));
		assertEquals("1,000円", ((TextView) order.findViewById(R.id.txt_totalmoney)).getText().toString());
		Host.click(R.id.btn2);
		assertEquals(order.getString(R.string.order_ok), message());
		// A successful send empties the app's order list.
		assertTrue(Order.OrderList.isEmpty());
		synchronized (state) {
			// Each line reads "dish qty memos": Ramen 101 with memo 101, then Tea 201 with no
			// memo.
			assertEquals(List.of("101 1 101", "201 1 "), lines(state.unpaid("2").get(0)));
		}
		Host.click(R.id.btnOK);
		Host.waitFor(FormMain.class);

		// refused by the server: its reason is shown and the order stays
		synchronized (state) {
			state.soldOut.put("203", 0);
		}
		Host.pick("A1", "Drinks", "Cola");
		Host.click(R.id.btn2);
		Host.waitFor(FormOrder.class);
		Host.click(R.id.btn2);
		assertEquals("Cola sold out", message());
		Host.click(R.id.btnOK);
		Host.waitFor(FormOrder.class);
		// After the refusal, the Cola line is still in the order.
		assertEquals(1, Order.OrderList.size());

		// the reply is lost: the server has the lines, the app offers the order again and its resend is not applied twice
		synchronized (state) {
			state.soldOut.clear();
		}
		// With "41" in lostReplies, the send below reaches the server but gets no answer.
		Host.server.lostReplies.add("41");
		Host.click(R.id.btn2);
		ConfirmDialog failed = Host.waitForDialog(ConfirmDialog.class);
		// While the send has failed, the app holds its order lock.
		assertTrue(Mod_Init.bol_LocakOrder);
		failed.findViewById(R.id.Button_abort).performClick();
		Host.server.lostReplies.clear();
		Host.waitFor(FormOrder.class);
		Host.click(R.id.btn2);
		assertEquals(order.getString(R.string.order_ok), message());
		synchronized (state) {
			// A2's slip is unchanged, and A1 has a single Cola line, so the resend was not applied
			// twice.
			assertEquals(List.of("101 1 101", "201 1 "), lines(state.unpaid("2").get(0)));
			assertEquals(List.of("203 1 "), lines(state.unpaid("1").get(0)));
		}
	}

	private static String message() {
		FormMessageBox1 box = Host.waitFor(FormMessageBox1.class);
		return ((TextView) box.findViewById(R.id.message_content)).getText().toString();
	}

	/**
	 * Formats each line as "dish qty memos" so a whole slip compares as one list.
	 */
	private static List<String> lines(State.Slip slip) {
		List<String> out = new ArrayList<>();
		for (State.Line l : slip.lines) out.add(l.dish + " " + l.qty + " " + l.memos);
		return out;
	}
}
