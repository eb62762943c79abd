/*
 * With data wiped and no server started, the app starts, and after 10 seconds a ConfirmDialog must
 * say that connecting to the server failed.
 */
package galronor.semoor;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import galronor.util.ConfirmDialog;

@RunWith(RobolectricTestRunner.class)
public class ServerDownTest {
	@Test
	public void withNoServerTheStartSaysTheConnectionFailed() throws Exception {
		Host.deleteAll(Host.DATA);
		Host.startApp();
		Host.pass(10000);
		ConfirmDialog failed = Host.waitForDialog(ConfirmDialog.class);
		assertTrue(String.join("|", Host.texts(failed.getWindow().getDecorView())).contains("サーバーに接続失敗しました"));
	}
}
