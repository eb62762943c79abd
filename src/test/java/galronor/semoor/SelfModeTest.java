/*
 * Checks the self-order (vending machine) mode. The server starts in self mode, so the app's
 * start-up poll must turn on both app flags. Each tap on the manage toggle then switches the flags
 * and the server's selfMode together. The test waits for the toggle's label to change before each
 * assertion.
 */
package galronor.semoor;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import galronor.common.Mod_Init;
import galronor.common.Xml_Ini;
import jp.galronor.semoorstaff.R;

@RunWith(RobolectricTestRunner.class)
public class SelfModeTest {
	@Test
	public void theStartUpPollReadsTheModeAndTheToggleFollowsTheServer() throws Exception {
		Host.deleteAll(Host.DATA);
		// selfMode is set before the app starts, so the first poll reads it.
		Host.startServer().state.selfMode = true;
		Host.startApp();
		Host.waitUntil("the start-up poll", () -> Mod_Init.bVendingMachines && Xml_Ini.onetimeselforder_flg);

		Host.click(R.id.btnManage);
		FormManageFunction manage = Host.waitFor(FormManageFunction.class);
		((ViewPager) manage.findViewById(R.id.manager_listview)).setCurrentItem(2);
		Host.step();
		Host.tapText(manage.getString(R.string.manage_vending_machines_close));
		// The label switching to "open" marks that the server has answered the close.
		Host.waitUntil("the normal mode", () -> Host.findText(manage.getWindow().getDecorView(), manage.getString(R.string.manage_vending_machines_open)) != null);
		// All three must be off: both app flags and the server's mode.
		assertFalse(Mod_Init.bVendingMachines || Xml_Ini.onetimeselforder_flg || selfMode());

		Host.tapText(manage.getString(R.string.manage_vending_machines_open));
		Host.waitUntil("the self mode", () -> Host.findText(manage.getWindow().getDecorView(), manage.getString(R.string.manage_vending_machines_close)) != null);
		assertTrue(Mod_Init.bVendingMachines && Xml_Ini.onetimeselforder_flg && selfMode());
	}

	/**
	 * Reads the flag under the state's lock.
	 */
	private static boolean selfMode() {
		synchronized (Host.server.state) {
			return Host.server.state.selfMode;
		}
	}
}
