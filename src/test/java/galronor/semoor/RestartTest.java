/*
 * Checks that restarting the servers from the manage menu reloads the master data. A new table is
 * first written into the server's master file on disk, so only a reload can make it appear. The
 * test then waits for it on the server, in the app's Mod_Master, and finally on the table select
 * screen.
 */
package galronor.semoor;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import galronor.common.Mod_Master;
import jp.galronor.semoorstaff.R;

@RunWith(RobolectricTestRunner.class)
public class RestartTest {
	@Test
	public void restartingTheServersReloadsTheMasterOnServerAndHandheld() throws Exception {
		Host.boot();
		File master = new File(Host.server.settings.data(), "master.xml");
		// Inserts table B1 with id 6 just before table 9 in the server's master.xml.
		Files.writeString(master.toPath(), Files.readString(master.toPath()).replace("<t_table id=\"9\"",
				"<t_table id=\"6\" name=\"B1\" l1=\"B1\" l2=\"B1\" l3=\"B1\" ord_flg=\"6\" kenbaiki_flg=\"0\" lane_minute=\"0\" takeout_flg=\"0\"/>\n<t_table id=\"9\""));
		// The file was only edited on disk, so the app does not know B1 yet.
		assertFalse(hasB1());

		Host.click(R.id.btnManage);
		FormManageFunction manage = Host.waitFor(FormManageFunction.class);
		((ViewPager) manage.findViewById(R.id.manager_listview)).setCurrentItem(2);
		Host.step();
		Host.tapText(manage.getString(R.string.manage_restart_servers_set));
		assertTrue(Host.texts(Host.dialog().getWindow().getDecorView()).contains(manage.getString(R.string.manage_restart_servers_con)));
		// Accepting the confirm box starts the restart.
		Host.dialog().findViewById(R.id.btnleft).performClick();

		Host.waitUntil("the server's restart", () -> {
			synchronized (Host.server.state) {
				// The server has reloaded once its table map holds id 6.
				return Host.server.state.tables.containsKey("6");
			}
		});
		Host.waitUntil("the handheld's master update", () -> Host.top() instanceof FormMain && hasB1());
		Host.click(R.id.btnTable);
		FormTableSelect tables = Host.waitFor(FormTableSelect.class);
		assertNotNull(Host.findText(tables.getWindow().getDecorView(), "B1"));
	}

	/**
	 * Looks for the new table by its id "6", not by its name.
	 */
	private static boolean hasB1() {
		return Mod_Master.Table.stream().anyMatch(t -> t.getId().equals("6"));
	}
}
