/*
 * Checks what a tap on a table in the table-select screen does in three cases. An opened table
 * with no order is cancelled after a question. A table marked toClear is cleared after a different
 * question. A cancel is refused once an order line has reached the server. A1 and A3 are opened
 * through the UI first, and the server state is edited and read under its lock between steps.
 * question() waits for the common dialog and asserts that it shows the expected message before the
 * test presses one of its buttons.
 */
package galronor.semoor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import galronor.util.CommonDialog;
import jp.galronor.semoorstaff.R;
import orderserver.State;

@RunWith(RobolectricTestRunner.class)
public class CancelTableTest {
	static CommonDialog question(String text) {
		CommonDialog d = Host.waitForDialog(CommonDialog.class);
		assertTrue(Host.texts(d.getWindow().getDecorView()).contains(text));
		return d;
	}

	@Test
	public void anOpenedTableIsCancelledAndAPaidOneCleared() throws Exception {
		FormMain home = OpenTableTest.boot();
		for (String table : new String[] { "A1", "A3" }) {
			Host.click(R.id.btnTable);
			Host.waitFor(FormTableSelect.class);
			Host.tapText(table);
			Host.waitFor(FormMain.class);
		}
		State state = Host.server.state;
		synchronized (state) {
			// Marks A2, stored under key "2", as waiting to be cleared, with no order placed on
			// it.
			state.tables.get("2").toClear = true;
		}

		Host.click(R.id.btnTable);
		Host.waitFor(FormTableSelect.class);
		Host.tapText("A1");
		// The right button answers the cancel question, and the cancel toast confirms it.
		question(home.getString(R.string.net_40_04)).findViewById(R.id.btnright).performClick();
		Host.waitUntil("the cancel toast", () -> home.getString(R.string.net_40_05).equals(ShadowToast.getTextOfLatestToast()));
		synchronized (state) {
			// An empty unpaid list shows that A1's opening was removed on the server.
			assertTrue(state.unpaid("1").isEmpty());
		}

		Host.tapText("A2");
		// For the clear question the left button is pressed, unlike the cancel question.
		question(home.getString(R.string.net_85_01)).findViewById(R.id.btnleft).performClick();
		Host.waitUntil("the clear toast", () -> home.getString(R.string.net_85_02).equals(ShadowToast.getTextOfLatestToast()));
		synchronized (state) {
			// Status 0 after the clear.
			assertEquals(0, state.status(state.tables.get("2")));
		}

		// A3 was ordered on another terminal after the list was read: the server refuses the cancel
		synchronized (state) {
			State.Line line = new State.Line();
			// Any dish will do, so this takes the first key in the dish map's iteration order.
			line.dish = state.dishes.keySet().iterator().next();
			line.qty = 1;
			// Adds the line to A3's first unpaid slip, so the server holds an order the handheld
			// has not read.
			state.unpaid("3").get(0).lines.add(line);
		}
		Host.tapText("A3");
		question(home.getString(R.string.net_40_04)).findViewById(R.id.btnright).performClick();
		Host.waitFor(FormMain.class);
		synchronized (state) {
			// The slip is still there, so the cancel was refused and the app returned home.
			assertEquals(1, state.unpaid("3").size());
		}

		// an ordered table is neither cancelled nor reopened from here
		Host.click(R.id.btnTable);
		FormTableSelect select = Host.waitFor(FormTableSelect.class);
		Dialog before = Host.dialog();
		Host.tapText("A3");
		// After a second of running, the same screen and the same latest dialog show that the tap
		// opened nothing.
		Host.pass(1000);
		assertSame(select, Host.top());
		assertSame(before, Host.dialog());
		synchronized (state) {
			assertEquals(1, state.unpaid("3").size());
		}
	}
}
