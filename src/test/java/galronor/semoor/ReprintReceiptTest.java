/*
 * Checks the manage menu's reprint of the open receipt. The user picks a table, and only a table
 * with an open slip sends a reprint request to the server. The server's answer appears as a toast,
 * and the request is recorded in the server's prints list.
 */
package galronor.semoor;

import static org.junit.Assert.assertEquals;

import android.support.v4.view.ViewPager;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import jp.galronor.semoorstaff.R;
import orderserver.State;

@RunWith(RobolectricTestRunner.class)
public class ReprintReceiptTest {
	@Test
	public void theOpenReceiptOfAnOccupiedTableIsPrintedAgain() throws Exception {
		OpenTableTest.boot();
		Host.order("A2", "Drinks", "Cola");

		Host.click(R.id.btnManage);
		FormManageFunction manage = Host.waitFor(FormManageFunction.class);
		((ViewPager) manage.findViewById(R.id.manager_listview)).setCurrentItem(2);
		Host.step();
		Host.tapText(manage.getString(R.string.manage_reprint));
		Host.waitFor(FormTableSelect.class);

		// a free table has no open receipt: nothing is asked of the server
		Host.tapText("A1");
		// After a full second, an empty prints list shows that tapping the free table sent
		// nothing.
		Host.pass(1000);
		assertEquals(List.of(), prints());

		// The slip number is read from the server, and the expected toast is built from it.
		String slip = OpenTableTest.slips("2").get(0).no, answer = "OK: slip " + slip + " of table 2 reprinted";
		Host.tapText("A2");
		// The reply arrives asynchronously, so the test polls the latest toast instead of
		// asserting it at once.
		Host.waitUntil("the server's answer", () -> answer.equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(List.of(new State.Print("ReprintOpenReceipt", slip, "", "2")), prints());
	}

	private static List<State.Print> prints() {
		synchronized (Host.server.state) {
			return List.copyOf(Host.server.state.prints);
		}
	}
}
