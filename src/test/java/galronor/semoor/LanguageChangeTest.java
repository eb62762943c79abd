/*
 * Switches both the software language and the customer language to English from the settings menu.
 * It then checks that the home screen, already open, relabels its buttons and title, and that both
 * choices are stored in the config and in Mod_Common.langSetArr.
 */
package galronor.semoor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.widget.TextView;

import galronor.common.Mod_Common;
import jp.galronor.semoorstaff.R;

@RunWith(RobolectricTestRunner.class)
public class LanguageChangeTest {
	@Test
	public void softwareAndCustomerLanguagesSwitchToEnglishAndHomeFollows() throws Exception {
		FormMain home = Host.boot();
		assertEquals("注文", text(home, R.id.func_order));
		FormSettingSet settings = Host.openSettings();
		Host.tapText(settings.getString(R.string.setting_language_change));
		Host.waitFor(LanguageChangeActivity.class);
		// Picks English on the left and, after customer_languagebtn, on the right; confirmbtn_left
		// returns to the settings menu, whose text must then be English.
		Host.click(R.id.englishbtn_left);
		Host.click(R.id.customer_languagebtn);
		Host.click(R.id.englishbtn_right);
		Host.click(R.id.confirmbtn_left);
		settings = Host.waitFor(FormSettingSet.class);
		assertTrue(Host.texts(settings.getWindow().getDecorView()).contains("Basic settings"));
		Host.click(R.id.btn1);
		Host.waitFor(FormMain.class);

		// The same FormMain instance from the boot is read, so these checks show it relabels
		// itself without being reopened.
		assertEquals("Order", text(home, R.id.func_order));
		assertEquals("Manage", text(home, R.id.func_manage));
		assertEquals("Exit", text(home, R.id.txt_func_exit));
		assertTrue(text(home, R.id.title).contains("Staff:999 Terminal:1"));
		assertEquals("en", Mod_Common.readConfig(home, Mod_Common.SETTING_LANGUAGE_SOFT, ""));
		assertEquals("en", Mod_Common.readConfig(home, Mod_Common.SETTING_LANGUAGE_CUST, ""));
		assertEquals("en", Mod_Common.langSetArr[1]);
	}

	/**
	 * Reads the text of a TextView on the home screen; the cast fails if the id names another view
	 * type.
	 */
	private static String text(FormMain home, int id) {
		return ((TextView) home.findViewById(id)).getText().toString();
	}
}
