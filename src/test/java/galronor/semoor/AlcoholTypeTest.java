/*
 * Checks the alcohol prompt: with fvAlcoholType.xml served, picking an alcoholic dish opens
 * FormAlcoholType before the order screen. Ordering without alcohol leaves only the other dish,
 * choosing to order keeps the alcoholic one, and each sent line lands on the unpaid slip under
 * "1".
 */
package galronor.semoor;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import galronor.model.Btn;
import jp.galronor.semoorstaff.R;
import orderserver.State;

@RunWith(RobolectricTestRunner.class)
public class AlcoholTypeTest {
	@Test
	public void anOrderWithAlcoholIsAskedAboutFirstAndWithoutAlcoholDropsIt() throws Exception {
		Host.deleteAll(Host.DATA);
		File view = new File(Host.startServer().settings.data(), "view");
		// The view file is placed in the server's data before the app starts, so it is there when
		// the app boots.
		view.mkdirs();
		Files.copy(new File("src/main/res/raw/view/fvAlcoholType.xml").toPath(), new File(view, "fvAlcoholType.xml").toPath(),
				StandardCopyOption.REPLACE_EXISTING);
		Host.startApp();
		State state = Host.server.state;

		pick("Tea", "Beer");
		assertEquals(List.of("The order contains alcohol.", "Without alcohol", "Order"), drawn(Host.waitFor(FormAlcoholType.class)));
		Host.tapDrawn("dialog.cancel");
		FormOrder order = Host.waitFor(FormOrder.class);
		// Only one dish remains on the order screen once alcohol is dropped.
		assertEquals("1", ((TextView) order.findViewById(R.id.txt_dishnum)).getText().toString());
		Host.click(R.id.btn2);
		Host.waitFor(FormMessageBox1.class);
		synchronized (state) {
			assertEquals(List.of("201 1"), lines(state.unpaid("1").get(0)));
		}
		Host.click(R.id.btnOK);
		Host.waitFor(FormMain.class);

		pick("Beer");
		Host.waitFor(FormAlcoholType.class);
		Host.tapDrawn("dialog.ok");
		Host.waitFor(FormOrder.class);
		Host.click(R.id.btn2);
		Host.waitFor(FormMessageBox1.class);
		synchronized (state) {
			// The second order adds to the same unpaid slip rather than opening another.
			assertEquals(List.of("201 1", "202 1"), lines(state.unpaid("1").get(0)));
		}
	}

	private static void pick(String... dishes) {
		Host.pick("A1", "Drinks", dishes);
		Host.click(R.id.btn2);
	}

	/** The texts the screen draws from its view file. */
	private static List<String> drawn(BascActivity screen) {
		// Visible buttons with text, in the order the page holds them.
		List<String> out = new ArrayList<>();
		for (Btn b : screen.LayoutMain.PageView.Btns) {
			if (b.getVisible() && b.getText() != null && !b.getText().isEmpty()) {
				out.add(b.getText());
			}
		}
		return out;
	}

	private static List<String> lines(State.Slip slip) {
		List<String> out = new ArrayList<>();
		for (State.Line l : slip.lines) {
			out.add(l.dish + " " + l.qty);
		}
		return out;
	}
}
