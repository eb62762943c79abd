/*
 * Checks the guest-number staff-call screen. A call from table 2 must show guest number 2 within
 * 10 seconds and play the staff-call sound. Clicking the first entry answers the call and clears
 * it.
 */
package galronor.semoor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import jp.galronor.semoorstaff.R;

@RunWith(RobolectricTestRunner.class)
public class StaffCallGuestNoTest {
	@Test
	public void theGuestNumberScreenListsAndAnswersCalls() throws Exception {
		Host.boot("local.xml:withStaffCall=1", "ini.xml:staffcall_cstm_flg=2");
		View right = Host.waitFor(FormStaffCallManageGuestNo.class).findViewById(R.id.right_listview);
		List<ShadowMediaPlayer> players = StaffCallTest.players();

		long called = System.currentTimeMillis();
		assertEquals("OK", Host.server.tableCalls("2", "3"));
		Host.waitUntil("the guest number", () -> guestNo(right).equals("2"));
		// The number must appear within 10 seconds of the call.
		assertTrue("shown at once", System.currentTimeMillis() - called < 10000);
		Host.waitUntil("the staff-call sound", () -> StaffCallTest.playedStaffCall(players));
		// Clicking the first entry answers the call.
		right.findViewById(R.id.btn_l_01).performClick();
		Host.waitUntil("the call to be answered", () -> StaffCallTest.calls() == 0 && guestNo(right).isEmpty());
	}

	/**
	 * Returns "" when the first entry does not exist yet, so the waits can poll before the list is
	 * filled.
	 */
	private static String guestNo(View pager) {
		TextView first = pager.findViewById(R.id.btn_l_01);
		return first == null ? "" : first.getText().toString();
	}
}
