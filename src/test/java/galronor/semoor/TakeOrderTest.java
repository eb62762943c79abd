/*
 * Takes a full order for A1 through the menu screens, against server data edited before the start.
 * The first-order screen and the memo confirm are switched on, Ramen takes memos per portion, and
 * seven 100-yen sides push Food onto a second page. It covers paging, a sold-out dish that can't
 * be ordered, a typed price, a quantity set by long press, memos, a set with a chosen drink, a
 * search by number, the order summary with its total, and a change of Ramen's portions.
 */
package galronor.semoor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import galronor.master.t_dish;
import galronor.model.Order;
import jp.galronor.semoorstaff.R;

@RunWith(RobolectricTestRunner.class)
public class TakeOrderTest {
	@Test
	public void anOrderIsTakenThroughTheMenuScreens() throws Exception {
		Host.deleteAll(Host.DATA);
		Host.startServer();
		// firstOrder makes ViewFirstOrder appear after the table is chosen, and memoConfirm adds
		// FormMemoListConfirm after a memo is picked.
		edit("ini.xml", "<firstOrder value=\"0\"/>", "<firstOrder value=\"1\"/>");
		edit("ini.xml", "<memoConfirm value=\"0\"/>", "<memoConfirm value=\"1\"/>");
		// Ramen takes its memos per portion; seven more dishes put Food on two pages
		edit("master.xml", "memogroup=\"1!0\" subgroup=\"\" price_input_flg=\"0\" drink_flg=\"0\" alcohol_flg=\"0\" memo_multi=\"0\"",
				"memogroup=\"1!0\" subgroup=\"\" price_input_flg=\"0\" drink_flg=\"0\" alcohol_flg=\"0\" memo_multi=\"1\"");
		// The sides get ids 111 to 117 and ord_flg values 11 to 17. With the four Food dishes
		// already there, eleven are listed: ten on the first page and Side 7 alone on page 2/2.
		StringBuilder sides = new StringBuilder();
		for (int i = 1; i <= 7; i++) {
			sides.append("<t_dish id=\"11" + i + "\" shop_id=\"1\" group_id=\"1\" meal_id=\"1\" l1=\"Side " + i + "\" price=\"100\" ord_flg=\"1"
					+ i + "\" memogroup=\"\" subgroup=\"\" price_input_flg=\"0\"/>\n");
		}
		edit("master.xml", "</master>", sides + "</master>");
		synchronized (Host.server.state) {
			// Item 104 at 0 makes Fried rice sold out, so its mark is shown and tapping it leaves
			// Order.OrderList empty.
			Host.server.state.soldOut.put("104", 0);
		}
		Host.startApp();

		Host.click(R.id.btnOrder);
		Host.waitFor(FormTableSelect.class);
		Host.tapText("A1");
		Host.waitFor(ViewFirstOrder.class);
		Host.click(R.id.btn_menuStart);
		Host.waitFor(FormGroupSelect.class);
		assertEquals(List.of("Food", "Drinks", "Sets"), Host.texts(Host.top().findViewById(R.id.group_listview)));
		Host.tapText("Food");
		FormDishSelect dishes = Host.waitFor(FormDishSelect.class);
		assertEquals(List.of("Ramen", "Gyoza", "Catch of the day", "Fried rice", "Side 1", "Side 2", "Side 3", "Side 4", "Side 5", "Side 6"),
				Host.texts(page(dishes)));
		Host.click(R.id.btnnext);
		Host.pass(500);
		assertEquals("2/2", text(R.id.txt_tablecount));
		assertEquals(List.of("Side 7"), Host.texts(page(dishes)));
		Host.click(R.id.btnprevious);
		Host.pass(500);

		// sold out at the server: marked and not taken
		View friedRice = Host.findText(page(dishes), "Fried rice");
		assertEquals(View.VISIBLE, ((ViewGroup) friedRice.getParent()).getChildAt(0).getVisibility());
		friedRice.performClick();
		assertTrue(Order.OrderList.isEmpty());

		Host.tapText("Catch of the day");
		Host.waitFor(FormPriceInput.class);
		touch(R.id.txt_price);
		// The keypad enters 1500 as the price of Catch of the day; the OK of the confirm box
		// returns to the dish list.
		Host.keypad("1500");
		Host.waitFor(FormMessageBox2.class);
		Host.click(R.id.btnOK);
		Host.waitFor(FormDishSelect.class);

		// A long press opens the per-dish setting dialog; btn_3 and then okbtn give Side 1 the
		// quantity 3 seen in the summary.
		Host.findText(page(dishes), "Side 1").performLongClick();
		Host.waitForDialog(DishSetting_Dialog.class).findViewById(R.id.btn_3).performClick();
		Host.dialog().findViewById(R.id.okbtn).performClick();

		Host.tapText("Gyoza");
		Host.waitFor(FormMemoGroup.class);
		Host.tapItem(R.id.memgroup_listview, "Chili-oil");
		Host.waitFor(FormMemoListConfirm.class);
		// The confirm lists the picked memo with its count; btnadditem and then btn2 lead to Gyoza
		// being listed at 2 with Chili-oil.
		assertEquals("Chili-oil×1 ", text(R.id.txt_memodetail1));
		Host.click(R.id.btnadditem);
		Host.click(R.id.btn2);
		Host.waitFor(FormDishSelect.class);

		// Ramen, set to memo_multi, first asks for a portion count and then opens the memo groups,
		// where Less-salt is picked.
		Host.tapText("Ramen");
		Host.waitFor(FormNumInput.class);
		Host.click(R.id.button_add);
		Host.click(R.id.btn2);
		Host.waitFor(FormMemoGroup.class);
		Host.tapItem(R.id.memgroup_listview, "Less-salt");
		Host.click(R.id.btnOk);
		Host.waitFor(FormDishSelect.class);
		Host.click(R.id.btn_back);

		// a set: one drink of the two, then one more set of the same
		Host.waitFor(FormGroupSelect.class);
		Host.tapText("Sets");
		Host.waitFor(FormDishSelect.class);
		Host.tapText("Set A");
		Host.waitFor(FormSubGroup.class);
		// Before a drink is chosen, the set can't be confirmed because btnOk is invisible.
		assertEquals(View.INVISIBLE, Host.top().findViewById(R.id.btnOk).getVisibility());
		Host.tapText("Tea");
		Host.waitFor(FormDishSub.class);
		Host.click(R.id.btn_add);
		Host.waitFor(viewSubConfirm.class);
		Host.click(R.id.btnOk);
		Host.waitFor(FormDishSub.class);
		// Confirming the Tea returns to FormDishSub with the set count at 2.
		assertEquals("2", text(R.id.dishsub_num));
		Host.click(R.id.btnOk);

		Host.waitFor(FormGroupSelect.class);
		Host.click(R.id.btnsearch);
		Host.waitFor(FormItemSearch.class);
		touch(R.id.txt_orderno);
		// Entering order number 203 fills in Cola, and btn2 adds it.
		Host.keypad("203");
		assertEquals("Cola", text(R.id.txt_dishname));
		Host.click(R.id.btn2);

		Host.waitFor(FormGroupSelect.class);
		Host.click(R.id.btn2);
		FormOrder order = Host.waitFor(FormOrder.class);
		// Each summary line lists the name, the quantity and a "－", followed by any memos or by
		// the set's drink.
		assertEquals(List.of("Catch of the day", "1", "－", "Side 1", "3", "－", "Gyoza", "2", "－", "Chili-oil", "Ramen", "1", "－", "Less-salt",
				"Set A", "2", "－", "Tea", "Cola", "1", "－"), Host.texts(order.findViewById(R.id.root_layout)));
		assertEquals("6,700円", text(R.id.txt_totalmoney));

		// the memos of a line: shown, then the portions changed
		Host.tapText("Less-salt");
		Host.waitFor(FormMemoDetail.class);
		assertEquals(List.of("Less-salt"), Host.texts(Host.top().findViewById(R.id.m_listview)));
		Host.click(R.id.btnOk);
		Host.waitFor(FormNumInput.class);
		Host.click(R.id.button_add);
		Host.click(R.id.btn2);
		Host.waitFor(FormMemoGroup.class);
		Host.click(R.id.btnOk);
		Host.waitFor(FormOrder.class);
		// Less-salt opens the line's memo detail, and btnOk leads on to the portion count, where
		// one more portion makes 2.0. The total rises from 6,700 to 7,500, so the added portion
		// costs 800.
		assertEquals(List.of("101 2.0", "101!1|102!0|103!0"), line("101"));
		assertEquals("7,500円", text(R.id.txt_totalmoney));
	}

	/** The page of the dish pager that is the current one. */
	private static View page(FormDishSelect dishes) {
		// A ViewPager's child order need not follow page order, so the current page is found by
		// position: it is the child whose left edge equals currentItem × pager width.
		ViewPager pager = dishes.findViewById(R.id.dish_listview);
		for (int i = 0; i < pager.getChildCount(); i++) {
			View p = pager.getChildAt(i);
			if (p.getLeft() == pager.getCurrentItem() * pager.getWidth()) return p;
		}
		throw new AssertionError("no current page");
	}

	private static List<String> line(String id) {
		List<String> out = new ArrayList<>();
		// Collects the id with the quantity, and then the memo string, of every order line that
		// has that dish id.
		for (t_dish d : Order.OrderList) {
			if (d.getId().equals(id)) {
				out.add(d.getId() + " " + d.getQuantity());
				out.add(d.getMemo());
			}
		}
		return out;
	}

	private static String text(int id) {
		return ((TextView) Host.top().findViewById(id)).getText().toString();
	}

	private static void touch(int id) {
		// Only an ACTION_DOWN at 0,0 is sent; the keypad entry that callers make next follows this
		// touch, and Host.step lets it be handled.
		Host.top().findViewById(id).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		Host.step();
	}

	private static void edit(String file, String from, String to) throws Exception {
		File f = new File(Host.server.settings.data(), file);
		String s = Files.readString(f.toPath());
		// Asserting the old text first makes the test fail if the data file no longer contains it.
		assertTrue(s.contains(from));
		Files.writeString(f.toPath(), s.replace(from, to));
	}
}
