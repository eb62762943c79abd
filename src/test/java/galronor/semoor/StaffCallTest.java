/*
 * Follows a staff call from the server to the home screen. The push plays the staff-call sound and
 * makes the Call button alternate between two colours. The call list screen then shows the call by
 * table and label, and tapping its row answers it on the server. After that the button stays on
 * its resting colour. The helpers below are shared with the other staff-call tests.
 */
package galronor.semoor;

import static org.junit.Assert.assertEquals;

import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.widget.ListView;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import jp.galronor.semoorstaff.R;

@RunWith(RobolectricTestRunner.class)
public class StaffCallTest {
	@Test
	public void aCallIsPushedBlinksAndIsAnsweredFromTheCallList() throws Exception {
		FormMain home = Host.boot();
		// The create listener has to be in place before the call arrives, or the player made for
		// the sound would not be collected.
		List<ShadowMediaPlayer> players = players();

		assertEquals("OK", Host.server.tableCalls("2", "3"));
		Host.waitUntil("the staff-call sound", () -> playedStaffCall(players));
		Host.waitUntil("the Call button to blink", () -> callColor(home) == 0xFFFFCC00);
		Host.waitUntil("the Call button to blink back", () -> callColor(home) == 0xFFFF33CC);

		Host.click(R.id.btnCall);
		FormStaffCallManage list = Host.waitFor(FormStaffCallManage.class);
		ListView rows = list.findViewById(R.id.staffcall_listview);
		Host.waitUntil("the call row", () -> rows.getChildCount() == 1);
		List<String> row = Host.texts(rows.getChildAt(0));
		assertEquals("A2", row.get(0));
		assertEquals("Water", row.get(1));

		Host.tapItem(R.id.staffcall_listview, "A2");
		Host.waitUntil("the call to be answered", () -> calls() == 0 && rows.getChildCount() == 0);
		Host.click(R.id.btn1);
		Host.waitFor(FormMain.class);
		// 2.5 seconds later, with no call left, the button must rest on 0xFFFF33CC rather than the
		// blink colour.
		Host.pass(2500);
		assertEquals(0xFFFF33CC, callColor(home));
	}

	/** The media players the app makes from now on. */
	static List<ShadowMediaPlayer> players() {
		// Copy-on-write lets the create listener add players while a waitUntil condition streams
		// over the list.
		List<ShadowMediaPlayer> players = new CopyOnWriteArrayList<>();
		ShadowMediaPlayer.setCreateListener((mp, shadow) -> players.add(shadow));
		return players;
	}

	/** Whether one of them was set to the app's staff-call sound and started preparing it. */
	static boolean playedStaffCall(List<ShadowMediaPlayer> players) {
		DataSource staffcall = DataSource.toDataSource(RuntimeEnvironment.getApplication(),
				Uri.parse("android.resource://jp.galronor.semoorstaff/raw/staffcall"));
		// A player counts only if its data source equals the raw staffcall resource and it has
		// left IDLE.
		return players.stream().anyMatch(p -> staffcall.equals(p.getDataSource()) && p.getState() != ShadowMediaPlayer.State.IDLE);
	}

	static int calls() {
		// Locks the server's state object, since the server side changes it.
		synchronized (Host.server.state) {
			return Host.server.state.calls.size();
		}
	}

	private static int callColor(FormMain home) {
		return ((ColorDrawable) home.findViewById(R.id.btnCall).getBackground()).getColor();
	}
}
