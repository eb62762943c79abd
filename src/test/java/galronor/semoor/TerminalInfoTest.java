/*
 * Opens the terminal information screen from the manage menu and compares its whole text against
 * values the test reads itself. The text gives the SSID, the IP, the app version, the version the
 * local server's update.php offers and the server address, followed by two mode lines.
 */
package galronor.semoor;

import static org.junit.Assert.assertEquals;

import java.net.URL;
import galronor.common.Mod_Init;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.widget.TextView;

import jp.galronor.semoorstaff.R;

@RunWith(RobolectricTestRunner.class)
public class TerminalInfoTest {
	@Test
	public void terminalInfoShowsThisTerminalsAddressVersionsAndModes() throws Exception {
		Host.boot();
		Host.click(R.id.btnManage);
		FormManageFunction manage = Host.waitFor(FormManageFunction.class);
		Host.tapText(manage.getString(R.string.setting_base_set_infor));
		FormTerminalConfirm screen = Host.waitFor(FormTerminalConfirm.class);

		String ip = Mod_Init.getLocalIpAddress();
		// The expected server version is read live from the version attribute of update.php; find
		// must succeed before group(1) is read, or group throws IllegalStateException.
		Matcher m = Pattern.compile("version=\"(\\d+)\"")
				.matcher(new String(new URL("http://127.0.0.1/semoor/update.php").openStream().readAllBytes()));
		m.find();
		assertEquals("SSID：\r\nIP：" + ip + "\r\n"
				+ screen.getString(R.string.common_msg01) + "V3.15 2025041502\r\n"
				+ screen.getString(R.string.common_msg02) + m.group(1) + "\r\n"
				+ screen.getString(R.string.common_msg03) + "127.0.0.1\r\n\r\n"
				+ screen.getString(R.string.common_msg04) + "OFF\r\n"
				+ screen.getString(R.string.common_msg05) + "ON\r\n",
				((TextView) screen.findViewById(R.id.terimal_infor)).getText().toString());
		Host.click(R.id.btn1);
		Host.waitFor(FormManageFunction.class);
	}
}
