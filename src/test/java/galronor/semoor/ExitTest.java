/*
 * Checks the exit button. It first asks with exit_confirm; the left button keeps home in front,
 * and the right button ends the app. Host.NoExit is installed around the confirming press so that
 * a System.exit call throws instead of ending the test JVM. The previous security manager is
 * restored in finally.
 */
package galronor.semoor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Process;
import android.widget.TextView;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;

import galronor.util.CommonDialog;
import jp.galronor.semoorstaff.R;

@RunWith(RobolectricTestRunner.class)
public class ExitTest {
	@Test
	public void exitAsksThenFinishesTheScreensAndKillsTheProcess() throws Exception {
		FormMain home = Host.boot();
		Host.click(R.id.btn_closeapp);
		CommonDialog ask = Host.waitForDialog(CommonDialog.class);
		assertEquals(home.getString(R.string.exit_confirm), ((TextView) ask.findViewById(R.id.messagetxt)).getText().toString());
		ask.findViewById(R.id.btnleft).performClick();
		// Half a second of running shows that declining started nothing and finished nothing.
		Host.pass(500);
		assertEquals(home, Host.top());

		Host.click(R.id.btn_closeapp);
		SecurityManager before = System.getSecurityManager();
		System.setSecurityManager(new Host.NoExit());
		try {
			Host.waitForDialog(CommonDialog.class).findViewById(R.id.btnright).performClick();
			// Robolectric's ShadowProcess records the kill, so the test can wait for it instead of
			// the process ending.
			Host.waitUntil("the process to be killed", () -> ShadowProcess.wasKilled(Process.myPid()));
		} finally {
			System.setSecurityManager(before);
		}
		// This step drops the finished screens from Host's stack, so no screen is left in front.
		Host.step();
		assertTrue(home.isFinishing() || home.isDestroyed());
		assertNull(Host.top());
	}
}
