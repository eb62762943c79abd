/*
 * Checks that the settings button asks for a login that lists only the manager and refuses a wrong
 * code with a dialog, leaving the login screen on top. The right code opens the settings menu with
 * Mod_Common.nowManager set.
 */
package galronor.semoor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import galronor.common.Mod_Common;
import galronor.util.CommonDialog;
import jp.galronor.semoorstaff.R;

@RunWith(RobolectricTestRunner.class)
public class ManagerLoginTest {
	@Test
	public void onlyTheManagerOpensTheSettingsMenu() throws Exception {
		Host.boot();
		// Manage, left with the device's Back key, must not take over the settings menu's taps
		Host.click(R.id.btnManage);
		Host.waitFor(FormManageFunction.class);
		// Leaving Manage with Back first makes sure that screen does not keep catching taps meant
		// for the settings menu below.
		Host.top().onBackPressed();
		Host.waitFor(FormMain.class);
		Host.click(R.id.btnSetting);
		FormStaffLogin login = Host.waitFor(FormStaffLogin.class);
		assertNull("staff are not listed", Host.findText(login.getWindow().getDecorView(), "Staff 1"));
		Host.tapText("Manager");
		// 1111 is a wrong code here; closing the refusal with btnright must leave the login screen
		// in front.
		Host.keypad("1111");
		CommonDialog refused = Host.waitForDialog(CommonDialog.class);
		assertEquals(login.getString(R.string.relogin_err), ((TextView) refused.findViewById(R.id.messagetxt)).getText().toString());
		refused.findViewById(R.id.btnright).performClick();
		Host.step();
		assertEquals(login, Host.top());

		Host.tapText("Manager");
		// C clears the entry before 9999 is typed.
		Host.keypad("C9999");
		FormSettingSet settings = Host.waitFor(FormSettingSet.class);
		assertEquals("the manager's requests carry the manager", "9", Mod_Common.nowManager);
		// Opening the version screen shows that the settings menu answers taps.
		Host.tapText(settings.getString(R.string.manage_version));
		Host.waitFor(FormVersionConfirm.class);
	}
}
