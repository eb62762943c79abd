/*
 * Gives a 100 discount through the third page of the manage menu. The test first marks A2's slip
 * paid on the server, then asks for a discount on A2: the server's refusal appears as a toast and
 * the keypad stays open. It then gives the discount to A1 and checks that only A1's slip holds it.
 */
package galronor.semoor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import jp.galronor.semoorstaff.R;

@RunWith(RobolectricTestRunner.class)
public class DiscountTest {
	@Test
	public void aDiscountIsGivenToATableWithAnOrder() throws Exception {
		Host.boot();
		Host.order("A1", "Drinks", "Tea", "Beer");
		Host.order("A2", "Drinks", "Cola");
		Host.click(R.id.btnManage);
		FormManageFunction manage = Host.waitFor(FormManageFunction.class);
		((ViewPager) manage.findViewById(R.id.manager_listview)).setCurrentItem(2);
		Host.step();
		Host.tapText(manage.getString(R.string.discount_title));
		Host.waitFor(FormTableSelect.class);

		// A2 paid on another handheld meanwhile: the server's refusal is shown and the keypad stays
		synchronized (Host.server.state) {
			// The slip is marked paid before A2 is tapped, so the app still lists A2 but the
			// server refuses it.
			Host.server.state.slip("2").paid = true;
		}
		Host.tapText("A2");
		DiscountDialog keypad = enter("100");
		Host.waitUntil("the refusal", () -> "No order".equals(ShadowToast.getTextOfLatestToast()));
		// The keypad stays open after the refusal and has to be cancelled by hand.
		assertTrue(keypad.isShowing());
		keypad.findViewById(R.id.Button_cancel).performClick();

		Host.tapText("A1");
		enter("100");
		Host.waitFor(FormManageFunction.class);
		synchronized (Host.server.state) {
			assertEquals(100, Host.server.state.slip("1").discount);
			// A2 keeps 0: the refused request changed nothing.
			assertEquals(0, Host.server.state.slip("2").discount);
		}
	}

	private static DiscountDialog enter(String amount) {
		DiscountDialog keypad = Host.waitForDialog(DiscountDialog.class);
		for (char c : amount.toCharArray()) {
			// Keys are found by their label, so each character must appear as a key's exact text
			// on the keypad.
			Host.findText(keypad.getWindow().getDecorView(), String.valueOf(c)).performClick();
		}
		keypad.findViewById(R.id.Button_confirm).performClick();
		Host.step();
		// Returned open, so the caller can check whether it closed.
		return keypad;
	}
}
