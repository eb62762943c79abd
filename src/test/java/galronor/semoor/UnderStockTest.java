/*
 * Exercises the sold-out management screen against server counts set directly: 202, Beer, at 0 and
 * 203, Cola, at 5. The onebtn list shows Beer with its status but not Cola, twobtn's list shows
 * Cola's count, threebtn's list filters by group, and fourbtn searches for a dish to edit. A bulk
 * change releases Beer, and an edit stores a third status for Fried rice, which the order menu
 * then marks.
 */
package galronor.semoor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import jp.galronor.semoorstaff.R;

@RunWith(RobolectricTestRunner.class)
public class UnderStockTest {
	@Test
	public void soldOutCountsAreListedChangedAndShownOnTheMenu() throws Exception {
		Host.boot();
		synchronized (Host.server.state) {
			Host.server.state.soldOut.put("202", 0);
			Host.server.state.soldOut.put("203", 5);
		}
		Host.click(R.id.btnManage);
		FormManageFunction manage = Host.waitFor(FormManageFunction.class);
		Host.tapText(manage.getString(R.string.setting_menu_manage));
		FormUnderStockActivity stock = Host.waitFor(FormUnderStockActivity.class);
		List<String> shown = Host.texts(stock.findViewById(R.id.container));
		assertTrue(shown.toString(), shown.contains("Beer") && shown.contains(stock.getString(R.string.understock_empty1)));
		assertFalse(shown.contains("Cola"));

		Host.click(R.id.twobtn);
		shown = Host.texts(stock.findViewById(R.id.container));
		// In each row the count sits two texts after the dish name.
		assertEquals("5", shown.get(shown.indexOf("Cola") + 2));
		Host.click(R.id.threebtn);
		Host.tapText("Drinks");
		shown = Host.texts(stock.findViewById(R.id.container));
		assertTrue(shown.toString(), shown.contains("Tea") && !shown.contains("Ramen"));

		// the bulk change: Beer picked, its sold-out status released from the menu
		Host.tapText("Beer");
		Host.click(R.id.btnallchange);
		ListView items = ((AlertDialog) Host.dialog()).getListView();
		int release = Host.texts(items).indexOf(stock.getString(R.string.understock_empty5));
		items.performItemClick(items.getChildAt(release), release, release);
		// The release removes Beer's entry from the server map and leaves Cola's as it was.
		Host.waitUntil("Beer to be released", () -> soldOut().equals(Map.of("203", 5)));

		// a count of 0 with the third sold-out status, set through the search; a name search's hits are shown first
		Host.click(R.id.fourbtn);
		((TextView) stock.findViewById(R.id.txt_search_dishname)).setText("Fried");
		Host.click(R.id.btnsearch);
		// The name search for Fried leaves the edit layout hidden; searching by number 104 shows
		// it.
		assertEquals(View.GONE, stock.findViewById(R.id.layout).getVisibility());
		Host.touch(R.id.txt_orderno);
		Host.keypad("104");
		Host.click(R.id.btnsearch);
		assertEquals(View.VISIBLE, stock.findViewById(R.id.layout).getVisibility());
		Host.click(R.id.btnconfirm);
		FormUnderStockInput input = Host.waitFor(FormUnderStockInput.class);
		Host.touch(R.id.et_understock_num);
		// C0 enters the count 0, and spinner index 2 picks the third status; the confirm screen
		// then shows 999 as the old count and 0 as the new one.
		Host.keypad("C0");
		((Spinner) input.findViewById(R.id.spinner_empty)).setSelection(2);
		Host.click(R.id.btn2);
		FormUnderStockConfirm confirm = Host.waitFor(FormUnderStockConfirm.class);
		assertEquals("999", ((TextView) confirm.findViewById(R.id.src_num)).getText().toString());
		assertEquals("0", ((TextView) confirm.findViewById(R.id.des_num)).getText().toString());
		Host.click(R.id.btn2);
		Host.waitFor(FormUnderStockActivity.class);
		// The server stores the result for 104 as -2.
		assertEquals(Integer.valueOf(-2), soldOut().get("104"));
		Host.click(R.id.onebtn);
		shown = Host.texts(stock.findViewById(R.id.container));
		assertTrue(shown.toString(), shown.contains("Fried rice") && shown.contains(stock.getString(R.string.understock_empty3)));
		// Fried rice now appears on the first tab with understock_empty3, and Beer, released
		// above, does not.
		assertFalse(shown.contains("Beer"));

		// the menu of an order marks Fried rice sold out
		Host.click(R.id.btn1);
		Host.waitFor(FormManageFunction.class);
		Host.click(R.id.btn1);
		Host.waitFor(FormMain.class);
		FormDishSelect dishes = Host.pick("A1", "Food");
		assertEquals(View.VISIBLE, mark(dishes, "Fried rice"));
		assertEquals(View.GONE, mark(dishes, "Ramen"));
	}

	private static Map<String, Integer> soldOut() {
		synchronized (Host.server.state) {
			// Map.copyOf under the lock gives each waitUntil check a snapshot to compare.
			return Map.copyOf(Host.server.state.soldOut);
		}
	}

	/** The visibility of the sold-out mark in the row of the dish. */
	private static int mark(FormDishSelect screen, String dish) {
		// The mark is the first child of the view that holds the dish name.
		return ((ViewGroup) Host.findText(screen.getWindow().getDecorView(), dish).getParent()).getChildAt(0).getVisibility();
	}
}
