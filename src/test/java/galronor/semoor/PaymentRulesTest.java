/*
 * Opens FormAccountAA, FormAccountDiscount and FormStaffAccount on their own with Robolectric,
 * each with the extras a caller would pass. Their sums are checked by typing on the keypad dialog
 * that each field opens. Results are read from text views, from toasts and from the intent that
 * the discount screen starts.
 */
package galronor.semoor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;

import java.text.DecimalFormat;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import galronor.common.Mod_Init;
import jp.galronor.semoorstaff.R;

/** The sums of the payment screens, each opened with the extras its caller passes. */
@RunWith(RobolectricTestRunner.class)
public class PaymentRulesTest {
	/**
	 * Digit button ids, indexed by the digit they type.
	 */
	private static final int[] DIGITS = { R.id.btn_0, R.id.btn_1, R.id.btn_2, R.id.btn_3, R.id.btn_4, R.id.btn_5, R.id.btn_6,
			R.id.btn_7, R.id.btn_8, R.id.btn_9 };

	@Before
	public void currencyFormat() {
		// The screens format amounts through Mod_Init.df; with no boot, it is built here from
		// Mod_Init.CurrencyDigit before every test.
		Mod_Init.df = new DecimalFormat(Mod_Init.CurrencyDigit);
	}

	@Test
	public void eachShareOfASplitIsRoundedUp() {
		// sumf is passed as a double, unlike the string extras of the other screens.
		Intent i = new Intent(RuntimeEnvironment.getApplication(), FormAccountAA.class).putExtra("sumf", 1000.0);
		FormAccountAA split = Robolectric.buildActivity(FormAccountAA.class, i).setup().get();
		type(split, R.id.txt_num, "3");
		split.findViewById(R.id.btn2).performClick();
		// 1000 / 3 = 333.33… is rounded up to 334 per share.
		assertEquals("334", PaymentTest.text(split, R.id.txt_aamoney));
		type(split, R.id.txt_num, "C4");
		split.findViewById(R.id.btn2).performClick();
		// 1000 / 4 = 250 exactly, so nothing is added.
		assertEquals("250", PaymentTest.text(split, R.id.txt_aamoney));
		type(split, R.id.txt_num, "C0");
		split.findViewById(R.id.btn2).performClick();
		// A count of 0 shows check_err in place of an amount.
		assertEquals(split.getString(R.string.check_err), PaymentTest.text(split, R.id.txt_aamoney));
	}

	@Test
	public void aDiscountNeedsAReasonAndStaysWithinTheTotal() {
		FormAccountDiscount screen = open(FormAccountDiscount.class, "sum", "1000", "slip", "1");
		// Confirming an amount with no reason chosen gives discount_err1 and starts nothing.
		// getNextStartedActivity consumes each started intent, so a null means nothing new was
		// started.
		type(screen, R.id.txt_discountamount, "100");
		assertEquals(screen.getString(R.string.discount_err1), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(screen).getNextStartedActivity());
		type(screen, R.id.txt_discountamount, "C");
		// An emptied amount goes straight on, with a discount of 0.
		assertEquals("0", shadowOf(screen).getNextStartedActivity().getStringExtra("discount"));
		// A reason with no amount gives discount_err2.
		screen.findViewById(R.id.btn_reason1).performClick();
		assertEquals(screen.getString(R.string.discount_err2), ShadowToast.getTextOfLatestToast());
		// 1001 exceeds the sum of 1000, which gives discount_err3.
		type(screen, R.id.txt_discountamount, "1001");
		screen.findViewById(R.id.btn_reason1).performClick();
		assertEquals(screen.getString(R.string.discount_err3), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(screen).getNextStartedActivity());
		type(screen, R.id.txt_discountamount, "C1000");
		screen.findViewById(R.id.btn_reason4).performClick();
		Intent pay = shadowOf(screen).getNextStartedActivity();
		// The whole 1000 is allowed with reason 4, and the sum, discount, reason and slip are
		// passed on.
		assertEquals("1000 1000 4 1", pay.getStringExtra("sum") + " " + pay.getStringExtra("discount") + " "
				+ pay.getStringExtra("reason") + " " + pay.getStringExtra("slip"));
	}

	@Test
	public void theBalanceAndChangeFollowWhatIsPaid() {
		FormStaffAccount pay = open(FormStaffAccount.class, "sum", "1000", "discount", "200");
		// The balance is 1000 − 200 = 800.
		assertEquals("800", PaymentTest.text(pay, R.id.txt_balance));
		type(pay, R.id.txt_card, "300");
		// 300 by card leaves 800 − 300 = 500 and no change.
		assertEquals("500 0", PaymentTest.text(pay, R.id.txt_balance) + " " + PaymentTest.text(pay, R.id.txt_change));
		type(pay, R.id.txt_coupon, "100");
		type(pay, R.id.txt_deposit, "1000");
		// 300 + 100 + 1000 = 1400 against 800 clears the balance and leaves 600 in change.
		assertEquals("0 600", PaymentTest.text(pay, R.id.txt_balance) + " " + PaymentTest.text(pay, R.id.txt_change));
	}

	private static <T extends Activity> T open(Class<T> cls, String... extras) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), cls);
		// Extras are taken as name and value pairs, so an odd count fails on the last name.
		for (int k = 0; k < extras.length; k += 2) {
			i.putExtra(extras[k], extras[k + 1]);
		}
		return Robolectric.buildActivity(cls, i).setup().get();
	}

	/** Touches the field, types the keys on the keypad it opens ('C' clears) and taps OK. */
	private static void type(Activity screen, int field, String keys) {
		// A bare ACTION_DOWN opens the field's keypad, which then becomes the latest dialog.
		screen.findViewById(field).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		CommonNumDialog pad = (CommonNumDialog) ShadowDialog.getLatestDialog();
		for (char c : keys.toCharArray()) {
			// Keys must be digits or C, since any other character indexes outside DIGITS.
			pad.findViewById(c == 'C' ? R.id.ini_clear_btn : DIGITS[c - '0']).performClick();
		}
		pad.findViewById(R.id.okbtn).performClick();
	}
}
