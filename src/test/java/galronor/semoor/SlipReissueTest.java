/*
 * Reprints a slip on a chosen printer in three ways and checks each print request on the server.
 * First a table's slip goes to the register. Next the first send, picked from the recent slips
 * list, goes to the bar. Last, with card (locker) mode on, the slip is found through a card
 * registered to the slip's number. Card mode needs the ini change to be loaded by a master update
 * before the card dialog takes part.
 */
package galronor.semoor;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.blogpost.hiro99ma.pcd.NfcPcd;

import galronor.common.Mod_Download;
import galronor.common.Mod_Init;
import galronor.common.Xml_Ini;
import jp.galronor.semoorstaff.R;
import orderserver.State.Print;

@RunWith(RobolectricTestRunner.class)
public class SlipReissueTest {
	@Test
	public void aSlipIsPrintedAgainOnThePrinterChosen() throws Exception {
		Host.boot();
		Host.order("A1", "Drinks", "Tea", "Cola");

		// a table's slip, to the register
		FormManageFunction manage = manage();
		Host.tapText(manage.getString(R.string.manage_order_reissue));
		Host.waitFor(FormTableSelect.class);
		Host.tapText("A1");
		FormPrintSelect slip = Host.waitFor(FormPrintSelect.class);
		// A1's slip 00001 holds two items totalling 500.
		assertEquals(List.of("00001", "A1", "2", "500円"), List.of(text(slip, R.id.txt_dishno), text(slip, R.id.txt_tablename),
				text(slip, R.id.txt_menunum), text(slip, R.id.txt_totalamount)));
		Host.click(R.id.btn_custmerprint);
		FormViewPrinter printers = Host.waitFor(FormViewPrinter.class);
		// The customer print offers only the register.
		assertEquals(List.of("Register"), Host.texts(printers.findViewById(R.id.viewprinter_listview)));
		Host.tapItem(R.id.viewprinter_listview, "Register");
		Host.click(R.id.btn2);
		Host.waitFor(FormManageFunction.class);
		assertEquals(List.of(new Print("E8", "1", "1", "1")), prints());

		// the first send of the slip from the list of recent slips, to the bar
		Host.tapText(manage.getString(R.string.manage_order_reissue));
		Host.waitFor(FormTableSelect.class);
		Host.click(R.id.btn01);
		FormSlipReissue recent = Host.waitFor(FormSlipReissue.class);
		// The recent list shows the table and the send number 00001-01, and it fills
		// asynchronously, so the test polls it.
		Host.waitUntil("the recent slips", () -> Host.texts(recent.findViewById(R.id.listview_orderno)).equals(List.of("A1", "00001-01")));
		Host.tapItem(R.id.listview_orderno, "A1");
		Host.click(R.id.btn_kitchenprint);
		printers = Host.waitFor(FormViewPrinter.class);
		// A kitchen print offers Kitchen and Bar, and Bar is chosen.
		assertEquals(List.of("Kitchen", "Bar"), Host.texts(printers.findViewById(R.id.viewprinter_listview)));
		Host.tapItem(R.id.viewprinter_listview, "Bar");
		Host.click(R.id.btn2);
		Host.waitFor(FormManageFunction.class);
		assertEquals(new Print("E8", "1,1", "2", "3"), prints().get(1));
		Host.click(R.id.btn1);

		// the venue turns on card (locker) mode; the card (FeliCa, its IDm as number) is registered to the slip's number
		File ini = new File(Host.server.settings.data(), "ini.xml");
		Files.writeString(ini.toPath(), Files.readString(ini.toPath()).replace("<locker_flg value=\"0\"/>", "<locker_flg value=\"1\"/>"));
		synchronized (Host.server.state) {
			Host.server.state.cards.put("04a1b2c3", "0001");
		}
		// The master upload makes the app reload the ini, and the wait also covers the end of the
		// download and the closing of its dialog.
		Host.click(R.id.btn_uploadmaster);
		Host.waitUntil("the master update", () -> Xml_Ini.iniLocker_Flg == 1 && !Mod_Init.bDownloading && Mod_Download.mpDialog == null);
		NfcPcd.layCard(new byte[] { 0x04, (byte) 0xa1, (byte) 0xb2, (byte) 0xc3 }, 0x0003);
		manage = manage();
		Host.tapText(manage.getString(R.string.manage_order_reissue));
		// In card mode, the reissue item first opens the card dialog, which is saved here.
		save();
		Host.waitFor(FormTableSelect.class);
		Host.click(R.id.btn01);
		Host.waitFor(FormSlipReissue.class);
		Host.click(R.id.nfc_btn);
		// The NFC button opens the card dialog again, and saving it picks the slip.
		save();
		slip = Host.waitFor(FormPrintSelect.class);
		assertEquals("00001", text(slip, R.id.txt_dishno));
		Host.click(R.id.btn_custmerprint);
		Host.waitFor(FormViewPrinter.class);
		Host.tapItem(R.id.viewprinter_listview, "Register");
		Host.click(R.id.btn2);
		Host.waitFor(FormManageFunction.class);
		// The slip found by card is printed under the registered number 0001.
		assertEquals(new Print("E8", "0001", "1", "1"), prints().get(2));
	}

	private static FormManageFunction manage() {
		Host.click(R.id.btnManage);
		return Host.waitFor(FormManageFunction.class);
	}

	/** Waits for the card dialog to show the number registered to the card on the reader, then saves. */
	private static void save() {
		Host.waitUntil("the card", () -> Mod_Init.m_FormCardRead.isShowing()
				&& ((TextView) Mod_Init.m_FormCardRead.findViewById(R.id.card_no)).getText().toString().equals("0001"));
		Mod_Init.m_FormCardRead.findViewById(R.id.Button_save).performClick();
		// Lets the work posted by the save click run before the next wait.
		Host.step();
	}

	private static List<Print> prints() {
		synchronized (Host.server.state) {
			return List.copyOf(Host.server.state.prints);
		}
	}

	private static String text(FormPrintSelect screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}
}
