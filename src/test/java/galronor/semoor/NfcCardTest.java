/*
 * Registers, hands over and removes NFC card locker numbers through the card dialog that shows
 * when NfcPcd has a card laid on it. Each step is checked against toasts, the card list and
 * Host.server's card map. The dialog is read from Mod_Init.m_FormCardRead, so each read waits for
 * it to show a card number before the card is taken off.
 */
package galronor.semoor;

import static org.junit.Assert.assertEquals;

import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import com.blogpost.hiro99ma.pcd.NfcPcd;

import galronor.common.Mod_Init;
import galronor.util.CommonDialog;
import jp.galronor.semoorstaff.R;

@RunWith(RobolectricTestRunner.class)
public class NfcCardTest {
	/**
	 * Two distinct card IDs, laid in turn as the first card and the second.
	 */
	static final byte[] A = { 0x04, (byte) 0xa1, (byte) 0xb2, (byte) 0xc3 }, B = { 0x04, (byte) 0xd4, (byte) 0xe5, (byte) 0xf6 };

	@Test
	public void aCardLaidOnTheReaderIsRegisteredListedAndRemoved() throws Exception {
		// Boots with locker_flg=1 in ini.xml and waits for the first log upload, so start-up has
		// ended before the Manage menu is used.
		Host.boot("ini.xml:locker_flg=1");
		OpenTableTest.logSent(1);
		Host.click(R.id.btnManage);
		FormManageFunction manage = Host.waitFor(FormManageFunction.class);
		((ViewPager) manage.findViewById(R.id.manager_listview)).setCurrentItem(2);
		Host.step();
		Host.tapText(manage.getString(R.string.manage_nfc_set));
		FormNFCCardMange screen = Host.waitFor(FormNFCCardMange.class);

		FormCardReadDialog card = read(A, "");
		save(card, "0001");
		// The toast is the template with {card_no} filled in, so the expected text is built the
		// same way.
		Host.waitUntil("the registration", () -> screen.getString(R.string.nfc_card_no_register_success).replace("{card_no}", "04a1b2c3").equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(Map.of("04a1b2c3", "0001"), cards());
		Host.waitUntil("the list", () -> Host.texts(screen.findViewById(R.id.card_listview)).equals(List.of("04a1b2c3", "0001")));

		// the locker number of another card: kept once, then handed over
		save(read(B, ""), "0001");
		// btnright on the takeover dialog keeps the number with the first card, and a second later
		// the map is unchanged.
		Host.waitForDialog(CommonDialog.class).findViewById(R.id.btnright).performClick();
		Host.pass(1000);
		assertEquals(Map.of("04a1b2c3", "0001"), cards());
		save(read(B, ""), "0001");
		// btnleft hands 0001 over to the second card, so the first card's entry leaves the map.
		Host.waitForDialog(CommonDialog.class).findViewById(R.id.btnleft).performClick();
		Host.waitUntil("the list", () -> Host.texts(screen.findViewById(R.id.card_listview)).equals(List.of("04d4e5f6", "0001")));
		assertEquals(Map.of("04d4e5f6", "0001"), cards());

		// no locker number takes the card off
		save(read(B, "0001"), "");
		// An emptied locker field removes the card, confirmed by the modify toast and an empty
		// list and map.
		Host.waitUntil("the removal", () -> screen.getString(R.string.nfc_card_no_modify_success).replace("{card_no}", "04d4e5f6").equals(ShadowToast.getTextOfLatestToast()));
		Host.waitUntil("the empty list", () -> Host.texts(screen.findViewById(R.id.card_listview)).isEmpty());
		assertEquals(Map.of(), cards());

		// a FeliCa card: its IDm alone is the card number
		NfcPcd.layCard(new byte[] { 0x01, 0x2e, 0x3f, 0x40, 0x51, 0x62, 0x73, (byte) 0x84 }, 0xfe00);
		// The wait checks that the dialog shows this card; the card is then taken off so the
		// reader is clear.
		Host.waitUntil("the FeliCa card", () -> Mod_Init.m_FormCardRead.isShowing() && text(Mod_Init.m_FormCardRead.findViewById(R.id.card_no)).equals("012e3f4051627384"));
		NfcPcd.removeCard();
	}

	/** Lays the card on the reader until the card dialog shows it with the given locker number, then takes it off. */
	private static FormCardReadDialog read(byte[] id, String manageNo) {
		NfcPcd.layCard(id);
		Host.waitUntil("the card dialog", () -> Mod_Init.m_FormCardRead != null && Mod_Init.m_FormCardRead.isShowing()
				&& !text(Mod_Init.m_FormCardRead.findViewById(R.id.card_no)).isEmpty());
		NfcPcd.removeCard();
		// The dialog is taken after the card is off. Its locker field shows the number already
		// stored for this card, or is empty for a new one.
		FormCardReadDialog d = Mod_Init.m_FormCardRead;
		assertEquals(manageNo, text(d.findViewById(R.id.edt_mangeno)));
		return d;
	}

	private static void save(FormCardReadDialog d, String manageNo) {
		((EditText) d.findViewById(R.id.edt_mangeno)).setText(manageNo);
		// step runs the work posted by the save, so the caller's waits start from its result.
		d.findViewById(R.id.Button_save).performClick();
		Host.step();
	}

	private static String text(Object v) {
		return ((TextView) v).getText().toString();
	}

	private static Map<String, String> cards() {
		synchronized (Host.server.state) {
			// The copy is taken under the lock, so comparisons don't race the server thread.
			return Map.copyOf(Host.server.state.cards);
		}
	}
}
