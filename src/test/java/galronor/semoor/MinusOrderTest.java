/*
 * Orders three Fried rice on A1, then cancels some through the Manage menu's minus screen. Sending
 * with nothing chosen, and asking for more than was ordered, are both refused with dialogs, while
 * a cancel of two leaves one on the server's slip.
 */
package galronor.semoor;

import static org.junit.Assert.assertEquals;

import android.view.MotionEvent;
import android.widget.TextView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import galronor.util.CommonDialog;
import jp.galronor.semoorstaff.R;
import orderserver.State;

@RunWith(RobolectricTestRunner.class)
public class MinusOrderTest {
	@Test
	public void cancelledDishesLeaveTheSlipButNoMoreThanOrdered() throws Exception {
		Host.boot();
		Host.order("A1", "Food", "Fried rice", "Fried rice", "Fried rice");
		Host.click(R.id.btnManage);
		Host.tapText(Host.waitFor(FormManageFunction.class).getString(R.string.manage_order_minus));
		Host.waitFor(FormTableSelect.class);
		Host.tapText("A1");
		FormOrderMinus lines = Host.waitFor(FormOrderMinus.class);
		// btn2 with no line chosen gives orderminus_error.
		Host.click(R.id.btn2);
		assertEquals(lines.getString(R.string.orderminus_error), message());

		Host.tapItem(R.id.orderminus_listview, "Fried rice");
		FormMinusOrder line = Host.waitFor(FormMinusOrder.class);
		// 4 exceeds the 3 ordered, so btn2 gives orderminus_message and the line screen stays.
		count(line, "4");
		Host.click(R.id.btn2);
		assertEquals(line.getString(R.string.orderminus_message), message());
		// C clears the 4 before 2 is typed.
		count(line, "C2");
		Host.click(R.id.btn2);
		Host.waitFor(FormOrderMinus.class);
		Host.click(R.id.btn2);
		// The list now shows 2 against Fried rice, the number chosen to cancel.
		assertEquals(List.of("Fried rice", "2"), Host.texts(lines.findViewById(R.id.orderminus_listview)));
		Host.click(R.id.btn2);
		Host.waitFor(FormManageFunction.class);
		State st = Host.server.state;
		synchronized (st) {
			// 3 ordered minus 2 cancelled leaves a quantity of 1 on the slip's first line.
			assertEquals(1, st.unpaid("1").get(0).lines.get(0).qty);
		}
	}

	/** Taps the count field, which opens the keypad, and types the keys. */
	private static void count(FormMinusOrder line, String keys) {
		// A bare ACTION_DOWN at 0,0 is enough for the field's touch handling to open the keypad.
		line.findViewById(R.id.et_minunum).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		Host.keypad(keys);
	}

	/** The text of the message dialog in front, which is then closed. */
	private static String message() {
		CommonDialog d = Host.waitForDialog(CommonDialog.class);
		String text = ((TextView) d.findViewById(R.id.messagetxt)).getText().toString();
		d.findViewById(R.id.btnright).performClick();
		return text;
	}
}
