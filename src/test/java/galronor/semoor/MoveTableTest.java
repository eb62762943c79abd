/*
 * Opens slips on A1 and A2, then moves A1's slip through the Manage menu. Tapping the occupied A2
 * as destination does nothing, while the free A3 leads to a confirm screen naming both tables.
 * After that, the server holds the same slip under table 3.
 */
package galronor.semoor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import jp.galronor.semoorstaff.R;
import orderserver.State;

@RunWith(RobolectricTestRunner.class)
public class MoveTableTest {
	@Test
	public void theSlipMovesToAFreeTableNotOntoAnOccupiedOne() throws Exception {
		Host.boot();
		Host.order("A1", "Food", "Fried rice");
		Host.order("A2", "Drinks", "Cola");
		State st = Host.server.state;
		String slip;
		synchronized (st) {
			// The slip number is kept so the slip can be looked up after the move.
			slip = st.unpaid("1").get(0).no;
		}
		Host.click(R.id.btnManage);
		Host.tapText(Host.waitFor(FormManageFunction.class).getString(R.string.setting_table_move));
		FormTableSelect tables = Host.waitFor(FormTableSelect.class);
		Host.tapText("A1");
		Host.tapText("A2");
		// Half a second passes, giving a screen change time to appear before checking that none
		// did.
		Host.pass(500);
		assertSame("an occupied table is not a destination", tables, Host.top());

		Host.tapText("A3");
		FormChangeTableConfirm confirm = Host.waitFor(FormChangeTableConfirm.class);
		assertEquals("A1", ((TextView) confirm.findViewById(R.id.txt_currenttable)).getText().toString());
		assertEquals("A3", ((TextView) confirm.findViewById(R.id.txt_newtable)).getText().toString());
		Host.click(R.id.btn2);
		Host.waitFor(FormManageFunction.class);
		synchronized (st) {
			// Same slip number, now on table 3, and nothing unpaid left on table 1.
			assertEquals("3", st.slip(slip).table);
			assertEquals(0, st.unpaid("1").size());
			// A2 keeps only its own slip, so the moved one did not land on it.
			assertEquals(1, st.unpaid("2").size());
		}
	}
}
