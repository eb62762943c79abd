/*
 * Boots the app under Robolectric, opens the version screen from settings, and checks that it
 * shows the master version and time from the local update endpoint and a fixed app version, then
 * that its button leads back to settings.
 */
package galronor.semoor;

import static org.junit.Assert.assertEquals;

import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import jp.galronor.semoorstaff.R;

@RunWith(RobolectricTestRunner.class)
public class VersionInfoTest {
	@Test
	public void versionScreenShowsTheMasterVersionTheServerGaveAndTheAppVersion() throws Exception {
		Host.boot();
		FormSettingSet settings = Host.openSettings();
		Host.tapText(settings.getString(R.string.manage_version));
		FormVersionConfirm screen = Host.waitFor(FormVersionConfirm.class);

		// The expected values are read straight from the same update endpoint, so the test follows
		// whatever version and time the server currently returns.
		String update = new String(new URL("http://127.0.0.1/semoor/update.php").openStream().readAllBytes());
		Matcher m = Pattern.compile("version=\"(\\d+)\" time=\"([^\"]+)\"").matcher(update);
		// If the response holds no version="digits" time="..." pair, group() below throws
		// IllegalStateException and the test fails there.
		m.find();
		assertEquals(m.group(1), text(screen, R.id.masterversion));
		assertEquals(m.group(2), text(screen, R.id.version_date));
		assertEquals("V3.15 2025041502", text(screen, R.id.version_appVersion));
		// Waiting for FormSettingSet confirms that btn1 returns to the settings screen.
		Host.click(R.id.btn1);
		Host.waitFor(FormSettingSet.class);
	}

	private static String text(FormVersionConfirm screen, int id) {
		return ((android.widget.TextView) screen.findViewById(id)).getText().toString();
	}
}
