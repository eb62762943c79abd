/*
 * UI tests for ordering on a table that already has a slip, driving the app through Host and
 * checking the server's unpaid slips under "1". Without merged slips a new order reuses the open
 * slip; with MergeTableFlg the slip choice appears, where the check-in button opens a second slip
 * and "T" plus a slip number picks that slip.
 */
package galronor.semoor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.widget.TextView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import galronor.common.Mod_Common;
import galronor.util.CommonDialog;
import jp.galronor.semoorstaff.R;
import orderserver.State;

@RunWith(RobolectricTestRunner.class)
public class AdditionalOrderTest {
	/** Order → A1 (→ the slip button of the given label): the order screens open for A1; returns the slip the order goes to. */
	static State.Slip orderOnA1(String slip) {
		Host.click(R.id.btnOrder);
		Host.waitFor(FormTableSelect.class);
		Host.tapText("A1");
		if (slip != null) {
			Host.waitFor(FormSlipSelect.class);
			Host.tapText(slip);
		}
		FormGroupSelect groups = Host.waitFor(FormGroupSelect.class);
		assertEquals("A1", ((TextView) groups.findViewById(R.id.tableno)).getText().toString());
		// The server state is read under its own lock.
		synchronized (Host.server.state) {
			// TicketID is the slip the app settled on for this order.
			return Host.server.state.slip(Mod_Common.TicketID);
		}
	}

	static void home() {
		Host.click(R.id.btn_back);
		// The right button of the dialog shown on back returns to FormMain.
		Host.waitForDialog(CommonDialog.class).findViewById(R.id.btnright).performClick();
		Host.waitFor(FormMain.class);
	}

	static List<State.Slip> slipsOfA1() {
		synchronized (Host.server.state) {
			return Host.server.state.unpaid("1");
		}
	}

	@Test
	public void anOccupiedTableIsOrderedOnItsSlipOrTheChosenMergedOne() throws Exception {
		OpenTableTest.boot();
		Host.click(R.id.btnTable);
		Host.waitFor(FormTableSelect.class);
		Host.tapText("A1");
		Host.waitFor(FormMain.class);
		// Opening A1 from the table button creates its one slip.
		State.Slip first = slipsOfA1().get(0);

		assertSame(first, orderOnA1(null));
		assertEquals(List.of(first), slipsOfA1());
		home();

		// merged slips (MergeTableFlg): a new slip on the table, then the first one chosen again
		OpenTableTest.serveIni("MergeTableFlg");
		State.Slip second = orderOnA1(Host.top().getString(R.string.slipselect_checkIn));
		assertEquals(List.of(first, second), slipsOfA1());
		home();
		assertSame(first, orderOnA1("T" + first.no));
		assertEquals(List.of(first, second), slipsOfA1());
	}
}
