/*
 * Orders two Fried rice for A1 and checks the table information screen. Each table row reads the
 * name, the 人 label, the opening time when the table is open, and the amount: 2 × 700 = 1400円 for
 * A1 and 0円 for the free A2. Tapping A2 opens no order dialog, while A1's dialog lists its line.
 * Tapping that line toggles the served mark 着 and the arrived flag of the server's first slip
 * line.
 */
package galronor.semoor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import jp.galronor.semoorstaff.R;
import orderserver.State;

@RunWith(RobolectricTestRunner.class)
public class TableInfoTest {
	@Test
	public void tablesShowFirstOrderAndAmountAndALineIsMarkedServed() throws Exception {
		Host.boot();
		Host.order("A1", "Food", "Fried rice", "Fried rice");
		State st = Host.server.state;
		String opened;
		synchronized (st) {
			// The opening time is read from the server so the row can be compared with exactly
			// what it stored.
			opened = st.tables.get("1").opened;
		}
		Host.click(R.id.btnManage);
		Host.tapText(Host.waitFor(FormManageFunction.class).getString(R.string.setting_tableinfor));
		TableInfoActivity info = Host.waitFor(TableInfoActivity.class);
		Host.waitUntil("the amounts", () -> Host.texts(info.getWindow().getDecorView()).contains("1400円"));
		List<String> shown = Host.texts(info.getWindow().getDecorView());
		int a1 = shown.indexOf("A1"), a2 = shown.indexOf("A2");
		assertEquals(List.of("A1", "人", opened, "1400円"), shown.subList(a1, a1 + 4));
		assertEquals(List.of("A2", "人", "0円"), shown.subList(a2, a2 + 3));

		Host.tapText("A2");
		// A short pause gives a dialog time to appear before the check that none did.
		Host.pass(300);
		assertTrue("a free table has no order to show", ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof TableOrderDialog));

		Host.tapText("A1");
		TableOrderDialog order = Host.waitForDialog(TableOrderDialog.class);
		ListView lines = order.findViewById(R.id.listView1);
		Host.waitUntil("the lines", () -> Host.texts(lines).contains("Fried rice"));
		// The line reads number, name, unit price 700, quantity 2 and total 1,400.
		assertEquals(List.of("1", "Fried rice", "700", "2", "1,400"), Host.texts(lines));

		lines.performItemClick(lines.getChildAt(0), 0, 0);
		Host.waitUntil("the line shown served", () -> Host.texts(lines).contains("着"));
		synchronized (st) {
			assertEquals("1", st.slips.values().iterator().next().lines.get(0).arrived);
		}
		lines.performItemClick(lines.getChildAt(0), 0, 0);
		Host.waitUntil("the line shown not served", () -> !Host.texts(lines).contains("着"));
		synchronized (st) {
			assertEquals("0", st.slips.values().iterator().next().lines.get(0).arrived);
		}
	}
}
