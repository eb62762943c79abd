/*
 * Exercises the mode screen opened by tapping the home title five times. Four taps leave home in
 * front, and the test waits for staffclick to fall back to 0 so the next round starts from zero.
 * Close discards a toggled switch. OK writes the switches to the handheld's local.xml and applies
 * them to home. With withOES on, home's labels change and the table screen gets type "F". Turning
 * it off again while turning single mode on shows the single-mode label.
 */
package galronor.semoor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.view.View;
import android.widget.TextView;

import galronor.common.Mod_Init;
import jp.galronor.semoorstaff.R;

@RunWith(RobolectricTestRunner.class)
public class CommunicationTest {
	@Test
	public void fiveTapsOpenTheModeSwitchesWhichCloseDiscardsAndOkWritesAndApplies() throws Exception {
		FormMain home = Host.boot();
		tapTitle(home, 4);
		assertEquals(home, Host.top());
		// Later rounds of five taps need the count back at 0, or leftover taps would add to them.
		Host.waitUntil("the tap count to reset", () -> home.staffclick == 0);

		tapTitle(home, 5);
		Host.waitFor(FormCommunication.class);
		Host.click(R.id.toggleButton4);
		Host.click(R.id.btnClose);
		Host.waitFor(FormMain.class);
		// Close discarded the toggle, so bOES stays false and local.xml keeps the value 0.
		assertFalse(Mod_Init.bOES);
		assertTrue(local().contains("<withOES value=\"0\"/>"));

		tapTitle(home, 5);
		Host.waitFor(FormCommunication.class);
		Host.click(R.id.toggleButton4);
		Host.click(R.id.btnOk);
		Host.waitFor(FormMain.class);
		assertTrue(local().contains("<withOES value=\"1\"/>"));
		// With withOES on, both home labels switch to their alternative texts.
		assertEquals(home.getString(R.string.setting_all_dish_change), text(home, R.id.func_order));
		assertEquals(home.getString(R.string.setting_self_order2), text(home, R.id.func_table));
		Host.click(R.id.btnTable);
		FormTableSelect tables = Host.waitFor(FormTableSelect.class);
		// In this mode the table screen is started with type "F".
		assertEquals("F", tables.getIntent().getStringExtra("type"));
		Host.click(R.id.btnback);
		Host.waitFor(FormMain.class);

		tapTitle(home, 5);
		Host.waitFor(FormCommunication.class);
		Host.click(R.id.toggleButton4);
		// toggleButton4 turns withOES off again, and toggleButton1 turns single mode on.
		Host.click(R.id.toggleButton1);
		Host.click(R.id.btnOk);
		Host.waitFor(FormMain.class);
		// local.xml is the failure message, so a failed check shows the whole file.
		assertTrue(local(), local().contains("<singleMode value=\"1\"/>") && local().contains("<withOES value=\"0\"/>"));
		assertEquals(View.VISIBLE, home.findViewById(R.id.txt_singlemode).getVisibility());
		assertEquals(home.getString(R.string.funselect_order), text(home, R.id.func_order));
	}

	/** Taps without the looper running between, as a user's quick taps fall between the app's 3-second count resets. */
	private static void tapTitle(FormMain home, int times) {
		for (int i = 0; i < times; i++) {
			home.findViewById(R.id.title).performClick();
		}
		// A single step after all taps, so the app sees them without a reset in between.
		Host.step();
	}

	private static String local() throws Exception {
		// The handheld's own settings file, read from Host.DATA.
		return Files.readString(new File(Host.DATA, "local.xml").toPath());
	}

	private static String text(FormMain home, int id) {
		return ((TextView) home.findViewById(id)).getText().toString();
	}
}
