/*
 * Changes the meal pattern of chosen tables, then of every table, from the Manage menu, reading
 * each result from Host.server's table states. A1 and A2 are opened first and A2 is given a
 * running drink buffet, so a single change on it is refused. Later results are polled through
 * meals, since the server applies them on its own thread.
 */
package galronor.semoor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import galronor.common.Mod_Init;
import jp.galronor.semoorstaff.R;
import orderserver.State;

@RunWith(RobolectricTestRunner.class)
public class MealPatternTest {
	@Test
	public void theChosenTablesThenAllTablesGetTheNewPattern() throws Exception {
		Host.boot();
		open("A1");
		open("A2");
		synchronized (Host.server.state) {
			// A drink of 1 with a start of now and 3600 seconds puts A2 inside a running drink
			// buffet. The lock keeps the server thread from reading a half-set table.
			State.Table a2 = Host.server.state.tables.get("2");
			a2.drink = 1;
			a2.drinkSec = 3600;
			a2.drinkStart = System.currentTimeMillis();
		}

		Host.click(R.id.btnManage);
		Host.waitFor(FormManageFunction.class);
		Host.tapText(Host.top().getString(R.string.setting_all_dish_change));
		FormTableSelect tables = Host.waitFor(FormTableSelect.class);
		assertTrue(Host.texts(tables.getWindow().getDecorView()).contains("Lunch"));
		// A table whose drink buffet runs is refused.
		Host.tapText("A2");
		Host.click(R.id.single_changebtn);
		FormMessageBox1 box = Host.waitFor(FormMessageBox1.class);
		assertTrue(Host.texts(box.getWindow().getDecorView()).contains(box.getString(R.string.err_msg_drink_on)));
		Host.click(R.id.btnOK);
		Host.waitUntil("the table list", () -> Host.top() == tables);

		// Tapping A2 again clears its choice, since the result keeps table 2 on pattern 1; so only
		// A1 and A3 are changed.
		Host.tapText("A2");
		Host.tapText("A1");
		Host.tapText("A3");
		Host.click(R.id.single_changebtn);
		Host.waitFor(FormManagePatternSetting.class);
		Host.tapItem(R.id.mean_listview, "Drink buffet");
		assertTrue(Host.texts(Host.dialog().getWindow().getDecorView()).contains(tables.getString(R.string.net_C1_02_01)));
		Host.dialog().findViewById(R.id.btnright).performClick();
		Host.waitUntil("the table list again", () -> Host.top() instanceof FormTableSelect && Host.top() != tables);
		Host.waitUntil("the new pattern shown", () -> Host.texts(Host.top().getWindow().getDecorView()).contains("Drink buffet"));
		// Read in state.tables order, tables 1 and 3 took the Drink buffet pattern 3, and tables 2
		// and 4 kept pattern 1.
		assertEquals("3,1,3,1", meals(4));

		// once the list's own refresh is answered, the device's Back key leaves it for the menu, and a single
		// change on another table works again
		Host.waitUntil("the list's refresh", () -> Mod_Init.socketdatahas.isEmpty());
		Host.top().onBackPressed();
		Host.waitFor(FormManageFunction.class);
		Host.tapText(Host.top().getString(R.string.setting_all_dish_change));
		Host.waitFor(FormTableSelect.class);
		Host.tapText("A4");
		Host.click(R.id.single_changebtn);
		Host.waitFor(FormManagePatternSetting.class);
		Host.tapItem(R.id.mean_listview, "Dinner");
		Host.dialog().findViewById(R.id.btnright).performClick();
		// Dinner is pattern 2, so only the fourth value changes.
		Host.waitUntil("A4 on Dinner", () -> meals(4).equals("3,1,3,2"));
		Host.waitFor(FormTableSelect.class);

		Host.click(R.id.all_changetbn);
		Host.waitFor(FormManagePatternSetting.class);
		Host.tapItem(R.id.mean_listview, "Dinner");
		assertTrue(Host.texts(Host.dialog().getWindow().getDecorView()).contains(tables.getString(R.string.net_C1_02)));
		Host.dialog().findViewById(R.id.btnright).performClick();
		// all_changetbn applies Dinner to every table, so all six values become 2.
		Host.waitUntil("all tables on Dinner", () -> meals(6).equals("2,2,2,2,2,2"));
	}

	/**
	 * Opens a table from the home screen and waits to be back home.
	 */
	private static void open(String table) {
		Host.click(R.id.btnTable);
		Host.waitFor(FormTableSelect.class);
		Host.tapText(table);
		Host.waitFor(FormMain.class);
	}

	/** The meal patterns of the stand-in's first n tables. */
	private static String meals(int n) {
		// Joins each table's meal in the iteration order of state.tables, under the lock the
		// server also writes under.
		synchronized (Host.server.state) {
			return String.join(",", Host.server.state.tables.values().stream().limit(n).map(t -> t.meal).toList());
		}
	}
}
