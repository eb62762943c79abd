package galronor.semoor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import jp.galronor.semoorstaff.R;
import orderserver.State;

@RunWith(RobolectricTestRunner.class)
public class BuffetTimeTest {
	@Test
	public void theDrinkTimeIsChangedStartedExtendedAndStopped() throws Exception {
		Host.boot();
		Host.click(R.id.btnTable);
		Host.waitFor(FormTableSelect.class);
		Host.tapText("A2");
		Host.waitFor(FormMain.class);
		synchronized (Host.server.state) {
			State.Table a2 = Host.server.state.tables.get("2");
			a2.meal = "3";
			// 90 × 60 = 5400 seconds, which the buffet slot shows as "Drink buffet:90m".
			a2.drinkSec = 90 * 60;
		}
		Host.click(R.id.btnManage);
		Host.waitFor(FormManageFunction.class);

		FormManageBuffet buffet = buffet("Drink buffet");
		assertEquals("Drink buffet:90m", text(R.id.patternnametime));
		assertFalse(buffet.findViewById(R.id.funcmanagebuffet_stop).isEnabled());
		// btn2 opens the time keypad that keys() waits for, and typing 60 replaces the seeded 90
		// minutes.
		Host.click(R.id.btn2);
		keys("60");
		assertEquals("Drink buffet:60m", text(R.id.patternnametime));
		Host.click(R.id.funcmanagebuffet_start);
		Host.waitFor(FormManageFunction.class);
		// Status 1 with 60 × 60 = 3600 seconds.
		assertEquals("1,3600", drink());

		buffet = buffet("残り60分");
		assertFalse(buffet.findViewById(R.id.funcmanagebuffet_start).isEnabled());
		Host.click(R.id.funcmanagebuffet_extend);
		// "00" after three digits would pass the four-digit limit, so it adds nothing
		keys("030", R.id.btn_00);
		Host.waitFor(FormManageFunction.class);
		// The 30 minutes are added to the 60 already set: 3600 + 30 × 60 = 5400, shown next as 90
		// minutes left.
		assertEquals("1,5400", drink());

		buffet("残り90分");
		Host.click(R.id.funcmanagebuffet_stop);
		assertTrue(Host.texts(Host.dialog().getWindow().getDecorView()).contains(buffet.getString(R.string.funcmanagebuffet_stop_msg)));
		Host.dialog().findViewById(R.id.btnright).performClick();
		Host.waitFor(FormManageFunction.class);
		// Stopping sets the status to 2 and leaves the seconds at 5400.
		assertEquals("2,5400", drink());

		// Once stopped, the slot shows the buffet name again and only start is enabled.
		buffet = buffet("Drink buffet");
		assertTrue(buffet.findViewById(R.id.funcmanagebuffet_start).isEnabled());
		assertFalse(buffet.findViewById(R.id.funcmanagebuffet_stop).isEnabled());
	}

	/** Manage's drink item, then table A2, whose slot shows the given text. */
	private static FormManageBuffet buffet(String shown) {
		Host.tapText(Host.top().getString(R.string.setting_self_order));
		FormTableSelect tables = Host.waitFor(FormTableSelect.class);
		// The match uses contains, so the given text may be only part of a longer label in the
		// table list.
		assertTrue(Host.texts(tables.getWindow().getDecorView()).stream().anyMatch(t -> t.contains(shown)));
		Host.tapText("A2");
		return Host.waitFor(FormManageBuffet.class);
	}

	/** Types the minutes on the time keypad, then presses the further keys, and confirms. */
	private static void keys(String minutes, int... more) {
		dialog_buffet_time pad = Host.waitForDialog(dialog_buffet_time.class);
		int[] digits = { R.id.btn_0, R.id.btn_1, R.id.btn_2, R.id.btn_3, R.id.btn_4, R.id.btn_5, R.id.btn_6, R.id.btn_7, R.id.btn_8, R.id.btn_9 };
		for (char c : minutes.toCharArray()) {
			// c - '0' turns '0'…'9' into the index of its key, e.g. '6' gives btn_6; any other
			// character indexes outside the array.
			pad.findViewById(digits[c - '0']).performClick();
		}
		for (int id : more) {
			pad.findViewById(id).performClick();
		}
		pad.findViewById(R.id.okbtn).performClick();
		// Runs the looper so that the OK press is handled before the caller reads the screen or
		// the state.
		Host.step();
	}

	private static String text(int id) {
		return ((TextView) Host.top().findViewById(id)).getText().toString();
	}

	/**
	 * Reads A2's drink status and seconds as one string, e.g. "1,3600", under the state's lock.
	 */
	private static String drink() {
		synchronized (Host.server.state) {
			State.Table a2 = Host.server.state.tables.get("2");
			return a2.drink + "," + a2.drinkSec;
		}
	}
}
