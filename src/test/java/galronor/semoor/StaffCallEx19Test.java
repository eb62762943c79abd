/*
 * Checks the 19-inch staff-call screen. A call from table 4 shows A4 in the first tile, and
 * clicking the tile answers it, which clears both the tile and the server's call count.
 */
package galronor.semoor;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import jp.galronor.semoorstaff.R;

@RunWith(RobolectricTestRunner.class)
public class StaffCallEx19Test {
	@Test
	public void theNineteenInchScreenListsAndAnswersCalls() throws Exception {
		Host.boot("local.xml:withStaffCall=1", "ini.xml:staffcall_items_19=1");
		FormStaffCallManageEx19 screen = Host.waitFor(FormStaffCallManageEx19.class);
		TextView tile = screen.findViewById(R.id.btn_staffcall01);

		// tableCalls returns the server's reply to the call, which must be "OK".
		assertEquals("OK", Host.server.tableCalls("4", "1"));
		Host.waitUntil("the call tile", () -> tile.getText().toString().equals("A4"));
		tile.performClick();
		// Answering must clear both the server's call count and the tile's text.
		Host.waitUntil("the call to be answered", () -> StaffCallTest.calls() == 0 && tile.getText().length() == 0);
	}
}
