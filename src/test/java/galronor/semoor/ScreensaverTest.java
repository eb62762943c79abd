/*
 * Checks the staff-call screensaver. The server holds two saver images, and the app is set to show
 * them after 3 seconds idle. The test checks that an image is downloaded and shown, that a tap
 * returns to the call screen, and that the saver comes back after the idle time. A table call must
 * still bring the call screen to the front.
 */
package galronor.semoor;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.ImageView;
import android.widget.TextView;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import galronor.common.Mod_Init;
import jp.galronor.semoorstaff.R;

@RunWith(RobolectricTestRunner.class)
public class ScreensaverTest {
	@Test
	public void theScreensaverShowsWhenIdleAndGoesOnATap() throws Exception {
		// App data is wiped, so the saver images have to come from the server.
		Host.deleteAll(Host.DATA);
		Host.startServer();
		File cm = new File(Host.server.settings.data(), "10inch/cm");
		cm.mkdirs();
		for (int i = 1; i <= 2; i++) {
			// Two blank 400x300 JPEGs serve as saver images.
			ImageIO.write(new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB), "jpg", new File(cm, "staffsaver" + i + ".jpg"));
		}
		Host.set("local.xml:withStaffCall=1", "ini.xml:staffcall_saver_flg=1", "ini.xml:staffcall_saver_seconds=3");
		Host.startApp();
		// the call screen opens first; a slow start may already have covered it with the saver
		Host.waitUntil("the call screen", () -> Mod_Init.g_FormStaffCallManageEx != null);
		FormStaffCallManageEx calls = Mod_Init.g_FormStaffCallManageEx;

		FormAdvertise saver = Host.waitFor(FormAdvertise.class);
		// The second image was downloaded into the app's cm folder.
		assertTrue(new File(Host.DATA, "cm/staffsaver2.jpg").isFile());
		ImageView image = saver.findViewById(R.id.iv);
		assertNotNull(image.getDrawable());
		image.performClick();
		Host.waitFor(FormStaffCallManageEx.class);
		long gone = System.currentTimeMillis();
		Host.pass(1500);
		// 1.5 seconds after the tap, the saver has not yet returned.
		assertTrue(Host.top() == calls);
		Host.waitFor(FormAdvertise.class);
		assertTrue(System.currentTimeMillis() - gone >= 2000);
		// idle for two more saver periods: the one saver stays, and a call brings the call screen to the front
		Host.pass(6500);

		Host.server.tableCalls("3", "2");
		Host.waitFor(FormStaffCallManageEx.class);
		// The first tile names the calling table, A3.
		Host.waitUntil("the call tile", () -> ((TextView) calls.findViewById(R.id.btnstaffcall01)).getText().toString().equals("A3"));
	}
}
