/*
 * Runs a first start against a fresh data directory. The terminal registers as 1, sends a
 * heartbeat, uploads a log zip, offers the newer package the server holds and hands the download
 * to the package installer through the app's FileProvider. The server's data files are edited
 * first, so the renamed dish and its sold-out mark in the menu show that the master and the
 * sold-out list came from the server. A second start must keep that updated master.xml.
 */
package galronor.semoor;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import jp.galronor.semoorstaff.R;

import orderserver.State;

@RunWith(RobolectricTestRunner.class)
public class StartUpTest {
	@Test
	public void startRegistersFetchesTheUpdateAndHandsTheNewerPackageToTheInstaller() throws Exception {
		// Clearing Host.DATA makes this a first start, with no data files on the handheld.
		Host.deleteAll(Host.DATA);
		File data = Host.startServer().settings.data();
		replace(new File(data, "master.xml"), "Gyoza", "Pot stickers");
		replace(new File(data, "ini.xml"), "<showTableFirst value=\"1\"/>", "<showTableFirst value=\"0\"/>");
		byte[] apk = "the newer package".getBytes(UTF_8);
		Files.write(new File(data, "semoorstaff_2025041503.apk").toPath(), apk);
		State state = Host.server.state;
		synchronized (state) {
			// Item 102 at 0 is what puts the sold-out mark on the renamed dish checked near the
			// end.
			state.soldOut.put("102", 0);
		}
		FormMain home = Host.startApp();

		assertTrue(((TextView) home.findViewById(R.id.title)).getText().toString().contains("端末:1"));
		// Waits for a heartbeat carrying ",FF," and for an upload of a zip under ftp/semoor/log/,
		// both read under the state lock.
		Host.waitUntil("the heartbeat and the log upload", () -> {
			synchronized (state) {
				return state.heartbeats.values().stream().anyMatch(h -> h.contains(",FF,"))
						&& state.uploads.stream().anyMatch(u -> u.matches("ftp/semoor/log/.+\\.zip"));
			}
		});

		FormMessageBox2 offer = Host.waitFor(FormMessageBox2.class);
		assertEquals(offer.getString(R.string.con_download_apk), ((TextView) offer.findViewById(R.id.message_content)).getText().toString());
		Host.click(R.id.btnOK);
		// Host.outside collects the intents the app sends outside itself; the first one must be
		// the install request.
		Host.waitUntil("the installer", () -> !Host.outside.isEmpty());
		Intent install = Host.outside.get(0);
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("content", install.getData().getScheme());
		assertEquals("jp.galronor.semoorstaff.android.fileprovider", install.getData().getAuthority());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The download lands in the data directory as Semoor_320_240.apk, byte for byte as served.
		assertArrayEquals(apk, Files.readAllBytes(new File(Host.DATA, "Semoor_320_240.apk").toPath()));

		Host.click(R.id.btnOrder);
		Host.waitFor(FormGroupSelect.class);
		Host.tapText("Food");
		FormDishSelect dishes = Host.waitFor(FormDishSelect.class);
		View renamed = Host.findText(dishes.getWindow().getDecorView(), "Pot stickers");
		assertNotNull(renamed);
		assertEquals("sold-out mark", View.VISIBLE, ((ViewGroup) renamed.getParent()).getChildAt(0).getVisibility());

		// a second start finds the data files (master.xml as updated) and copies no shipped one over them
		Host.launch(Start.class, null);
		Host.waitFor(FormMain.class);
		assertTrue(Files.readString(new File(Host.DATA, "master.xml").toPath()).contains("Pot stickers"));
	}

	/**
	 * Asserting the old text first makes the test fail if the shipped file no longer contains it,
	 * instead of running on an unchanged file.
	 */
	private static void replace(File f, String from, String to) throws Exception {
		String s = Files.readString(f.toPath());
		assertTrue(s.contains(from));
		Files.writeString(f.toPath(), s.replace(from, to));
	}
}
