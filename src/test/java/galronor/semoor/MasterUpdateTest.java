/*
 * Changes the master in the server's data directory and adds an apk file there, then taps the home
 * update button. It declines the package offered and checks that the order screens show the
 * renamed dish.
 */
package galronor.semoor;

import static org.junit.Assert.assertNotNull;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import galronor.common.Mod_Download;
import galronor.common.Mod_Init;
import jp.galronor.semoorstaff.R;

@RunWith(RobolectricTestRunner.class)
public class MasterUpdateTest {
	@Test
	public void theHomeButtonFetchesTheChangedMasterAndThePackageOffer() throws Exception {
		Host.boot("ini.xml:showTableFirst=0");
		File data = Host.server.settings.data(), master = new File(data, "master.xml");
		// Renaming Gyoza gives a change that the dish list can show once the new master is loaded.
		Files.writeString(master.toPath(), Files.readString(master.toPath()).replace("Gyoza", "Pot stickers"));
		// The one-byte apk is what the FormMessageBox2 wait below expects, and btnCancel declines
		// it.
		Files.write(new File(data, "semoorstaff_2025041503.apk").toPath(), new byte[] { 1 });

		Host.click(R.id.btn_uploadmaster);
		Host.waitUntil("the master update to end", () -> !Mod_Init.bDownloading && Mod_Download.mpDialog == null);
		Host.waitFor(FormMessageBox2.class);
		Host.click(R.id.btnCancel);
		Host.waitFor(FormMain.class);
		Host.click(R.id.btnOrder);
		Host.waitFor(FormGroupSelect.class);
		Host.tapText("Food");
		assertNotNull(Host.findText(Host.waitFor(FormDishSelect.class).getWindow().getDecorView(), "Pot stickers"));
	}
}
