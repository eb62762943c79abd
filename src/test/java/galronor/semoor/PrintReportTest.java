/*
 * Checks the report printing screen reached from settings, using the server's list of print
 * requests as the record of what was printed. With nothing ticked, neither button prints. Two
 * ticked reports go out as one request. A day close first asks for confirmation, and it prints
 * only when that is accepted.
 */
package galronor.semoor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.support.v4.view.ViewPager;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import galronor.util.CommonDialog;
import jp.galronor.semoorstaff.R;
import orderserver.State;

@RunWith(RobolectricTestRunner.class)
public class PrintReportTest {
	@Test
	public void theTickedReportsArePrintedAndTheDayClosed() throws Exception {
		OpenTableTest.boot();
		FormSettingSet settings = Host.openSettings();
		String reports = settings.getString(R.string.manage_print_reports);

		// nothing ticked: day close does nothing, OK only closes
		Host.tapText(reports);
		Host.waitFor(FormPrintReport.class);
		Host.click(R.id.btn_daydeal);
		// With nothing ticked, the day-close button opens no confirm box.
		assertFalse(Host.dialog() instanceof CommonDialog);
		Host.click(R.id.btn2);
		Host.waitFor(FormSettingSet.class);

		Host.tapText(reports);
		Host.waitFor(FormPrintReport.class);
		Host.tapText("取引別売上");
		Host.tapText("グループ別集計");
		Host.click(R.id.btn2);
		Host.waitFor(FormSettingSet.class);
		// Both ticked reports arrive as a single print request, not as one request each.
		assertEquals(List.of(new State.Print("4A", "", "", "11,1")), prints());

		// day close of the menu best report, refused once in the confirm box
		Host.tapText(reports);
		FormPrintReport screen = Host.waitFor(FormPrintReport.class);
		((ViewPager) screen.findViewById(R.id.report_listview)).setCurrentItem(1);
		Host.step();
		Host.tapText("ベストレポート");
		Host.click(R.id.btn_daydeal);
		Host.waitForDialog(CommonDialog.class).findViewById(R.id.btnleft).performClick();
		// After the refusal and half a second of waiting, there must still be only the one earlier
		// print.
		Host.pass(500);
		assertEquals(1, prints().size());
		Host.click(R.id.btn_daydeal);
		Host.waitForDialog(CommonDialog.class).findViewById(R.id.btnright).performClick();
		Host.waitFor(FormSettingSet.class);
		assertEquals(new State.Print("4C", "", "", "2"), prints().get(1));
	}

	/**
	 * Copies the list under the lock, so the assertions work on a snapshot that server threads
	 * cannot change.
	 */
	private static List<State.Print> prints() {
		synchronized (Host.server.state) {
			return List.copyOf(Host.server.state.prints);
		}
	}
}
