/*
 * Walks the server-address setting end to end: an emptied address is refused with a toast while
 * the screen stays, and a new address is confirmed and the app's exit is caught. The address is
 * then checked in the saved semoor.xml. A second order server on that address receives the next
 * start's table open, while Host.server gets no slip.
 */
package galronor.semoor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import galronor.common.Mod_Download;
import galronor.common.Mod_Init;
import jp.galronor.semoorstaff.R;
import orderserver.OrderServer;

@RunWith(RobolectricTestRunner.class)
public class IpSettingsTest {
	@Test
	public void anEmptyAddressIsRefusedANewOneIsWrittenTheAppEndsAndTheNextStartUsesIt() throws Exception {
		Host.boot();
		FormSettingSet settings = Host.openSettings();
		Host.tapText(settings.getString(R.string.manage_ip_set));
		FormIPManage screen = Host.waitFor(FormIPManage.class);
		Host.touch(R.id.changedipet);
		// C clears the field, so btn2 is pressed with an empty address.
		Host.keypad("C");
		Host.click(R.id.btn2);
		assertEquals(screen.getString(R.string.ipset_errmsg), ShadowToast.getTextOfLatestToast());
		assertEquals(screen, Host.top());

		Host.touch(R.id.changedipet);
		Host.keypad("127.0.0.2");
		Host.click(R.id.btn2);
		Host.waitFor(FormIPConfirm.class);
		// Confirming ends the app through System.exit(0), which NoExit turns into a
		// SecurityException whose message is checked. The finally puts the previous manager back
		// so the replacement does not outlive this step.
		SecurityManager before = System.getSecurityManager();
		System.setSecurityManager(new Host.NoExit());
		try {
			Host.click(R.id.btn2);
			throw new AssertionError("the app did not end");
		} catch (SecurityException e) {
			assertEquals("exit 0", e.getMessage());
		} finally {
			System.setSecurityManager(before);
		}
		// Lets the queued finish run so that no screen is left on top.
		Host.step();
		assertEquals(null, Host.top());
		String xml = Files.readString(new File(Host.DATA, "semoor.xml").toPath());
		assertTrue(xml, xml.contains("serverAddress=\"127.0.0.2\"") && xml.contains("url=\"http://127.0.0.2/semoor/update.php\""));

		// the next start, as a new process has it: first-start flags unset, no socket client yet
		OrderServer other = OrderServer.start(new OrderServer.Settings("127.0.0.2", Host.server.settings.data(),
				Files.createTempDirectory("uploads").toFile()));
		// Nulling these Mod_Init statics makes Start behave as on a first launch instead of
		// reusing state from the run above. The second server shares Host.server's data directory,
		// so it serves the same master.
		Mod_Init.ViewStack = null;
		Mod_Init.bolLoadData = null;
		Mod_Init.bolStartUpdate = null;
		Mod_Init.socketclient = null;
		Host.launch(Start.class, null);
		Host.waitFor(FormMain.class);
		Host.waitUntil("the start-up update to begin", () -> Mod_Init.bDownloading);
		Host.waitUntil("the start-up update to end", () -> !Mod_Init.bDownloading && Mod_Download.mpDialog == null);
		Host.click(R.id.btnTable);
		Host.waitFor(FormTableSelect.class);
		Host.tapText("A1");
		Host.waitFor(FormMain.class);
		// Both states are locked before reading because their server threads write them. One
		// unpaid slip for table 1 on the new server and none on the old shows that the saved
		// address is the one the app used.
		synchronized (other.state) {
			assertEquals(1, other.state.unpaid("1").size());
		}
		synchronized (Host.server.state) {
			assertTrue(Host.server.state.slips.isEmpty());
		}
	}
}
