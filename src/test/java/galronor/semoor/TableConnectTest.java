/*
 * Walks the table-connect screen through creating a group of A1, A2 and A3, updating it by
 * deselecting A3, and releasing it. After each step it reads the server's merges map, which keys
 * the group's first table id to the ids merged into it, e.g. {1=[2, 3]}. It also checks that a
 * table already merged can't be picked for a new group.
 */
package galronor.semoor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import jp.galronor.semoorstaff.R;

@RunWith(RobolectricTestRunner.class)
public class TableConnectTest {
	@Test
	public void aGroupIsMadeChangedAndReleased() throws Exception {
		Host.boot();
		Host.click(R.id.btnManage);
		Host.waitFor(FormManageFunction.class);
		Host.tapText(Host.top().getString(R.string.setting_tableconnect));
		FormTableConnect connect = Host.waitFor(FormTableConnect.class);

		Host.click(R.id.btn_newtableconnect);
		Host.waitFor(FormTableSelect.class);
		Host.tapText("A1");
		Host.tapText("A2");
		Host.tapText("A3");
		Host.click(R.id.single_changebtn);
		Host.waitUntil("back to table connect", () -> Host.top() == connect);
		assertEquals("{1=[2, 3]}", merges());
		// merged tables are no longer offered for a new group
		Host.click(R.id.btn_newtableconnect);
		Host.waitFor(FormTableSelect.class);
		// A2, already merged, is disabled, while A4, in no group, stays enabled.
		assertEquals("false,true", slot("A2").isEnabled() + "," + slot("A4").isEnabled());
		Host.click(R.id.btnback);
		Host.waitUntil("back to table connect", () -> Host.top() == connect);

		Host.click(R.id.btn_updatetableconnect);
		Host.waitFor(FormTableSelect.class);
		Host.tapText("A1");
		// Waiting until SelectTableId_Hsmp_sub holds two entries keeps the A3 tap from racing the
		// group's load; that tap then drops A3, leaving {1=[2]}.
		Host.waitUntil("the group's tables", () -> ((FormTableSelect) Host.top()).SelectTableId_Hsmp_sub.size() == 2);
		Host.tapText("A3");
		Host.click(R.id.single_changebtn);
		Host.waitUntil("back to table connect", () -> Host.top() == connect);
		assertEquals("{1=[2]}", merges());

		Host.click(R.id.btn_updatetableconnect);
		FormTableSelect tables = Host.waitFor(FormTableSelect.class);
		// all_changetbn asks, with tableconnect_del_msg, to release the whole group; btnright
		// confirms and the map becomes empty.
		Host.click(R.id.all_changetbn);
		assertTrue(Host.texts(Host.dialog().getWindow().getDecorView()).contains(tables.getString(R.string.tableconnect_del_msg)));
		Host.dialog().findViewById(R.id.btnright).performClick();
		Host.waitUntil("back to table connect", () -> Host.top() == connect);
		assertEquals("{}", merges());
	}

	/** The tappable slot of the table of that name on the table list in front. */
	private static View slot(String name) {
		// Climbs from the text view to the nearest ancestor with a click listener, which is the
		// view enabled or disabled per table.
		View v = Host.findText(Host.top().getWindow().getDecorView(), name);
		while (!v.hasOnClickListeners()) v = (View) v.getParent();
		return v;
	}

	private static String merges() {
		synchronized (Host.server.state) {
			return Host.server.state.merges.toString();
		}
	}
}
