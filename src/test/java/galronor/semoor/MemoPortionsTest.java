/*
 * Orders three portions of dish 101 by number search and answers the memo screen once per portion
 * with Less-salt. It then checks that the portions end as a single order line.
 */
package galronor.semoor;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import galronor.master.t_dish;
import galronor.model.Order;
import jp.galronor.semoorstaff.R;

@RunWith(RobolectricTestRunner.class)
public class MemoPortionsTest {
	@Test
	public void eachPortionOfADishWithMemosIsTakenOnce() throws Exception {
		Host.boot();
		Host.click(R.id.btnOrder);
		Host.waitFor(FormTableSelect.class);
		Host.tapText("A1");
		Host.waitFor(FormGroupSelect.class);
		Host.click(R.id.btnsearch);
		Host.waitFor(FormItemSearch.class);
		Host.touch(R.id.txt_orderno);
		Host.keypad("101");
		// The number entry gives one portion and each button_add one more, which is why three memo
		// rounds follow.
		Host.click(R.id.button_add);
		Host.click(R.id.button_add);
		Host.click(R.id.btn2);
		// with memo confirmation off, the memos are asked for one portion at a time
		for (int portion = 1; portion <= 3; portion++) {
			Host.waitFor(FormMemoGroup.class);
			Host.tapItem(R.id.memgroup_listview, "Less-salt");
			Host.click(R.id.btnOk);
		}
		Host.waitUntil("the memo screen to close", () -> !(Host.top() instanceof FormMemoGroup));
		List<String> lines = new ArrayList<>();
		for (t_dish d : Order.OrderList) lines.add(d.getId() + " " + d.getQuantity() + " " + d.getMemo());
		// Three portions with the same memo merge into one line of quantity 3.0, with memo 101
		// marked 1.
		assertEquals(List.of("101 3.0 101!1|102!0|103!0"), lines);
	}
}
