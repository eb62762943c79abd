package galronor.semoor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import galronor.common.Mod_Ftp;
import galronor.common.Mod_Init;
import galronor.util.CommonDialog;
import jp.galronor.semoorstaff.R;
import orderserver.State;

@RunWith(RobolectricTestRunner.class)
public class OpenTableTest {
	/** Boots and waits for the log upload that ends the start-up. */
	static FormMain boot() throws Exception {
		FormMain home = Host.boot();
		logSent(1);
		return home;
	}

	static void logSent(int n) {
		Host.waitUntil("the log upload", () -> {
			synchronized (Host.server.state) {
				return Host.server.state.uploads.size() >= n && Mod_Ftp.mpDialog == null && !Mod_Init.bDownloading;
			}
		});
	}

	/** The installer switches ini settings on in the data the server hands out; staff then tap the master update. */
	static void serveIni(String... switches) throws Exception {
		File ini = new File(Host.server.settings.data(), "ini.xml");
		String text = Files.readString(ini.toPath());
		for (String s : switches) {
			text = text.replace("<" + s + " value=\"0\"/>", "<" + s + " value=\"1\"/>");
		}
		Files.writeString(ini.toPath(), text);
		int sent;
		synchronized (Host.server.state) {
			sent = Host.server.state.uploads.size();
		}
		Host.click(R.id.btn_uploadmaster);
		logSent(sent + 1);
	}

	static List<State.Slip> slips(String table) {
		synchronized (Host.server.state) {
			return Host.server.state.unpaid(table);
		}
	}

	@Test
	public void aFreeTableGetsASlipWithTheCountAndTypeTheIniAsksFor() throws Exception {
		FormMain home = boot();

		// shipped ini: no count, no type; the slip is opened for one guest
		Host.click(R.id.btnTable);
		FormTableSelect select = Host.waitFor(FormTableSelect.class);
		assertEquals(List.of("A1", "A2", "A3", "A4", "Takeout"), Host.texts(select.findViewById(R.id.table_listview)));
		Host.tapText("A1");
		Host.waitFor(FormMain.class);
		assertEquals(1, slips("1").size());
		assertEquals("1;0;0", slips("1").get(0).people);

		Host.click(R.id.btnTable);
		select = Host.waitFor(FormTableSelect.class);
		String oneGuest = home.getString(R.string.order_customernum).replace("{peoplenum}", "1");
		assertEquals(List.of("A1", oneGuest, "A2", "A3", "A4", "Takeout"), Host.texts(select.findViewById(R.id.table_listview)));

		// A4 was paid on another terminal after the list was read: the server refuses the open
		synchronized (Host.server.state) {
			Host.server.state.tables.get("4").toClear = true;
		}
		Host.tapText("A4");
		FormMessageBox1 box = Host.waitFor(FormMessageBox1.class);
		assertTrue(Host.texts(box.getWindow().getDecorView()).contains(home.getString(R.string.net_40_02)));
		Host.click(R.id.btnOK);
		Host.waitFor(FormTableSelect.class);
		assertTrue(slips("4").isEmpty());
		Host.click(R.id.btnback);
		Host.waitFor(FormMain.class);

		// count and customer type asked (iman, sman); a zero count is refused
		serveIni("iman", "sman");
		Host.click(R.id.btnTable);
		Host.waitFor(FormTableSelect.class);
		Host.tapText("A2");
		FormCustomersNum count = Host.waitFor(FormCustomersNum.class);
		Host.click(R.id.btn_0);
		Host.click(R.id.okbtn);
		CommonDialog err = Host.waitForDialog(CommonDialog.class);
		assertTrue(Host.texts(err.getWindow().getDecorView()).contains(count.getString(R.string.customer_err)));
		err.findViewById(R.id.btnright).performClick();
		assertTrue(slips("2").isEmpty());
		Host.click(R.id.ini_clear_btn);
		Host.click(R.id.btn_3);
		Host.click(R.id.okbtn);
		Host.waitFor(FormCustomerType.class);
		Host.tapItem(R.id.customerstype_listview, "Child");
		Host.waitFor(FormMain.class);
		assertEquals(1, slips("2").size());
		assertEquals("3;0;0", slips("2").get(0).people);
		assertEquals("2", slips("2").get(0).cust);
	}
}
