/*
 * Starts from an empty data folder, so the launcher shows the language dialog. The test picks the
 * spinner's third entry and confirms it, and home's order label reads "Order". A second launch
 * shows home in the same language without showing the dialog again.
 */
package galronor.semoor;

import static org.junit.Assert.assertEquals;

import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import jp.galronor.semoorstaff.R;

@RunWith(RobolectricTestRunner.class)
public class FirstRunLanguageTest {
	@Test
	public void theLanguageChosenOnTheFirstStartIsTheAppsLanguageFromThenOn() throws Exception {
		Host.deleteAll(Host.DATA);
		Host.startServer();
		Host.launch(Start.class, null);
		SelectLanguage choice = Host.waitForDialog(SelectLanguage.class);
		((Spinner) choice.findViewById(R.id.spinner_country)).setSelection(2);
		choice.findViewById(R.id.license_checkbtn).performClick();
		FormMain home = Host.waitFor(FormMain.class);
		assertEquals("Order", ((TextView) home.findViewById(R.id.func_order)).getText().toString());

		// the next start asks no more
		Host.launch(Start.class, null);
		home = Host.waitFor(FormMain.class);
		// Robolectric keeps every dialog shown during the test, so a count of one means the second
		// start did not ask.
		assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof SelectLanguage).count());
		assertEquals("Order", ((TextView) home.findViewById(R.id.func_order)).getText().toString());
	}
}
