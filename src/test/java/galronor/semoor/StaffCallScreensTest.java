/*
 * Drives the staff-call screen FormStaffCallManageEx, which opens when local.xml sets
 * withStaffCall=1. A call pushed from the order server fills the first tile, and a tap on the tile
 * answers it. The settings sheet can clear all calls after a confirm, and its entry 3 leads back
 * to FormMain. The other staff-call tests reuse menu to open entries of the same sheet.
 */
package galronor.semoor;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import galronor.util.ActionSheet;
import galronor.util.CommonDialog;
import jp.galronor.semoorstaff.R;

@RunWith(RobolectricTestRunner.class)
public class StaffCallScreensTest {
	@Test
	public void theAutomaticScreenListsAndAnswersCalls() throws Exception {
		Host.boot("local.xml:withStaffCall=1");
		FormStaffCallManageEx screen = Host.waitFor(FormStaffCallManageEx.class);
		TextView tile = screen.findViewById(R.id.btnstaffcall01), label = screen.findViewById(R.id.tvstaffcall01);
		assertEquals("", tile.getText().toString());

		// The first tile starts empty; a call for table "2" then shows as A2 with the label Water.
		assertEquals("OK", Host.server.tableCalls("2", "3"));
		Host.waitUntil("the call tile", () -> tile.getText().toString().equals("A2"));
		assertEquals("Water", label.getText().toString());
		tile.performClick();
		// Answering is checked on both sides: the server's call list is empty and the tile text
		// has gone.
		Host.waitUntil("the call to be answered", () -> StaffCallTest.calls() == 0 && tile.getText().length() == 0);

		Host.server.tableCalls("1", "1");
		Host.server.tableCalls("3", "2");
		Host.waitUntil("two call tiles", () -> ((TextView) screen.findViewById(R.id.btnstaffcall02)).getText().toString().equals("A3"));
		// Entry 2 clears every call only after the left button of the confirm dialog is pressed.
		menu(2);
		CommonDialog confirm = Host.waitForDialog(CommonDialog.class);
		confirm.findViewById(R.id.btnleft).performClick();
		Host.waitUntil("all calls to be cleared", () -> StaffCallTest.calls() == 0 && tile.getText().length() == 0);

		menu(3);
		Host.waitFor(FormMain.class);
	}

	/**
	 * Opens the sheet behind btnstaffcallset and taps the entry whose tag equals the boxed int
	 * item; Host.step then lets the tap's effect run before the caller goes on.
	 */
	static void menu(int item) {
		Host.click(R.id.btnstaffcallset);
		ActionSheet sheet = Host.waitForDialog(ActionSheet.class);
		sheet.getWindow().getDecorView().findViewWithTag(item).performClick();
		Host.step();
	}
}
