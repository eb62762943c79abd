/*
 * Logs staff in twice: through the login screen shown at start when ini.xml sets showLogin=1, and
 * again through the Relogin button. It checks that managers are not offered and that a wrong code
 * is refused with the relogin_err message. The chosen staff number must then appear in the home
 * title.
 */
package galronor.semoor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import galronor.util.CommonDialog;
import jp.galronor.semoorstaff.R;

@RunWith(RobolectricTestRunner.class)
public class StaffLoginTest {
	@Test
	public void staffLogsInAtStartAndAgainThroughRelogin() throws Exception {
		FormMain home = Host.boot("ini.xml:showLogin=1");
		FormStaffLogin login = Host.waitFor(FormStaffLogin.class);
		assertNull("managers are not listed", Host.findText(login.getWindow().getDecorView(), "Manager"));
		Host.tapText("Staff 1");
		// Staff 1 with 2222 is refused; the right button closes the message so the login can be
		// tried again.
		Host.keypad("2222");
		CommonDialog refused = Host.waitForDialog(CommonDialog.class);
		assertEquals(login.getString(R.string.relogin_err), ((TextView) refused.findViewById(R.id.messagetxt)).getText().toString());
		refused.findViewById(R.id.btnright).performClick();
		Host.tapText("Staff 1");
		Host.keypad("C1111");
		Host.waitFor(FormMain.class);
		// The trailing space in "担当:1 " keeps a longer staff number that starts with 1 from
		// matching.
		Host.waitUntil("staff 1 in the title", () -> title(home).contains("担当:1 "));

		Host.click(R.id.btnRelogin);
		Host.waitFor(FormStaffLogin.class);
		Host.tapText("Staff 2");
		Host.keypad("2222");
		Host.waitFor(FormMain.class);
		Host.waitUntil("staff 2 in the title", () -> title(home).contains("担当:2 "));
	}

	private static String title(FormMain home) {
		return ((TextView) home.findViewById(R.id.title)).getText().toString();
	}
}
