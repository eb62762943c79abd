/*
 * With showTableFirst=0, an order starts at the dish groups and the table is chosen only after the
 * order screen. The confirm screen then names the new slip, the table and the guest count, and
 * sending puts the dish on that slip.
 */
package galronor.semoor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import galronor.model.Order;
import jp.galronor.semoorstaff.R;
import orderserver.State;

@RunWith(RobolectricTestRunner.class)
public class OrderTableConfirmTest {
	@Test
	public void withTheTableChosenAfterTheDishesTheOrderIsConfirmedForThatTableAndSent() throws Exception {
		Host.boot("ini.xml:showTableFirst=0");
		State state = Host.server.state;
		Host.click(R.id.btnOrder);
		Host.waitFor(FormGroupSelect.class);
		Host.tapText("Food");
		Host.waitFor(FormDishSelect.class);
		Host.tapText("Fried rice");
		Host.click(R.id.btn2);
		Host.waitFor(FormOrder.class);
		Host.click(R.id.btn2);
		Host.waitFor(FormTableSelect.class);
		Host.tapText("A2");
		viewOrderTableConfirm confirm = Host.waitFor(viewOrderTableConfirm.class);
		assertEquals(List.of("新規注文 伝票1", "テーブル：2", "人数：1", "戻る", "注文送信"), Host.texts(confirm.getWindow().getDecorView()));
		// Choosing the table has already opened slip 1 on table 2, which still has no lines.
		synchronized (state) {
			assertTrue(state.unpaid("2").get(0).lines.isEmpty());
		}

		Host.click(R.id.btn2);
		Host.waitFor(FormMessageBox1.class);
		// After sending, the local order list is empty and the slip holds one line, with Fried
		// rice as dish 104.
		assertTrue(Order.OrderList.isEmpty());
		synchronized (state) {
			State.Slip slip = state.unpaid("2").get(0);
			assertEquals("1", slip.no);
			assertEquals("104", slip.lines.get(0).dish);
			assertEquals(1, slip.lines.size());
		}
	}
}
