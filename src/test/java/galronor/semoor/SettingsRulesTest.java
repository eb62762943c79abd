/*
 * Switches the app language for each code used by the language screen, and checks that the order
 * label changes to that language's text.
 */
package galronor.semoor;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.Context;

import galronor.common.Mod_Common;
import jp.galronor.semoorstaff.R;

@RunWith(RobolectricTestRunner.class)
public class SettingsRulesTest {
	@Test
	public void eachLanguageCodeOfTheLanguageScreenSelectsItsTexts() {
		Context context = RuntimeEnvironment.getApplication();
		String[][] cases = { { "en", "Order" }, { "cn", "点单" }, { "cnt", "點單" }, { "ja", "注文" } };
		for (String[] c : cases) {
			Mod_Common.switchLanguage(c[0], context);
			// The language code is the assertion message, so a failure names the code that went
			// wrong.
			assertEquals(c[0], c[1], context.getString(R.string.funselect_order));
		}
	}
}
