/*
 * Checks the basic-settings list: toggling rows changes their shown values, the change is saved to
 * ini.xml without touching settings the list does not show, and a simulated restart shows the same
 * values again. The NFC row stays off because the test device has no NFC reader.
 */
package galronor.semoor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import android.widget.ListView;

import galronor.common.Xml_Ini;
import jp.galronor.semoorstaff.R;

@RunWith(RobolectricTestRunner.class)
public class BasicSettingsTest {
	/**
	 * Label and value pairs as the list shows them, before and after the taps.
	 */
	private static final List<String> BEFORE = List.of("客層入力", "なし", "人数入力", "なし", "人数入力", "男女別なし", "メモ確認", "しない",
			"0円入力", "しない", "NFC読取", "しない", "表示順", "グループ順");
	private static final List<String> AFTER = List.of("客層入力", "あり", "人数入力", "あり", "人数入力", "男女別", "メモ確認", "する",
			"0円入力", "しない", "NFC読取", "しない", "表示順", "商品順");

	@Test
	public void changedSettingsAreWrittenToTheIniAndShownAgainAfterARestartButNfcNeedsAReader() throws Exception {
		Host.boot();
		FormSettingSet settings = Host.openSettings();
		Host.tapText(settings.getString(R.string.manage_base_set));
		FormManageSetting screen = Host.waitFor(FormManageSetting.class);
		assertEquals(BEFORE, Host.texts(screen.findViewById(R.id.baseset_listview)));
		// Row 4 is not tapped and row 5 (NFC) cannot change, so both keep their values; the list
		// is looked up again on each pass.
		for (int row : new int[] { 0, 1, 2, 3, 5, 6 }) {
			ListView list = screen.findViewById(R.id.baseset_listview);
			list.performItemClick(list.getChildAt(row), row, row);
			Host.step();
		}
		assertEquals(AFTER, Host.texts(screen.findViewById(R.id.baseset_listview)));
		assertEquals("No NFC found on this device", ShadowToast.getTextOfLatestToast());
		Host.click(R.id.btn2);
		Host.waitFor(FormSettingSet.class);
		String ini = Files.readString(new File(Host.DATA, "ini.xml").toPath());
		// settings this screen does not show keep the values they had
		for (String tag : new String[] { "<sman value=\"1\"/>", "<iman value=\"2\"/>", "<memoConfirm value=\"1\"/>", "<accountMode value=\"0\"/>" }) {
			assertTrue(ini, ini.contains(tag));
		}
		Host.click(R.id.btn1);
		Host.waitFor(FormMain.class);

		// a restart: the settings as a new process has them, the ini read again, the launcher again
		Xml_Ini.sman = Xml_Ini.iman = Xml_Ini.memoConfirm = Xml_Ini.displayOrder = 0;
		Xml_Ini.LoadIni();
		Host.launch(Start.class, null);
		Host.waitFor(FormMain.class);
		// iman is 2 again, read from the reloaded ini.
		assertEquals(2, Xml_Ini.iman);
		settings = Host.openSettings();
		Host.tapText(settings.getString(R.string.manage_base_set));
		screen = Host.waitFor(FormManageSetting.class);
		assertEquals(AFTER, Host.texts(screen.findViewById(R.id.baseset_listview)));
	}
}
