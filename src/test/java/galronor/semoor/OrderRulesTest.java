/*
 * Drives the static order list directly on the master loaded from the res/raw file, with no
 * screens: merging of lines, taking units back, and the sent string and totals. The @Before clears
 * the master and the list so each test starts empty.
 */
package galronor.semoor;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import galronor.common.Mod_Master;
import galronor.common.Mod_Xml;
import galronor.master.t_dish;
import galronor.model.Order;

/** The rules of galronor.model.Order, on the shipped master. */
@RunWith(RobolectricTestRunner.class)
public class OrderRulesTest {
	/**
	 * Two memo selections for dish 101 that differ only in which entry is marked 1.
	 */
	private static final String LESS_SALT = "101!1|102!0|103!0", EXTRA_NOODLES = "101!0|102!1|103!0";

	@Before
	public void master() {
		Mod_Master.Clear();
		Mod_Xml.LoadMASTER("src/main/res/raw/master.xml");
		Order.clear();
	}

	@Test
	public void aLineTakesMoreOfTheSameDishOnlyWithTheSameMemosSubsAndPrice() {
		// Same dish and same memos merge, so 1 + 2 gives one line of 3. The EXTRA_NOODLES line and
		// each differing sub stay separate.
		Order.Add("101", "", LESS_SALT, "", 1, null);
		Order.Add("101", "", LESS_SALT, "", 2, null);
		Order.Add("101", "", EXTRA_NOODLES, "", 1, null);
		Order.Add("301", "201!1", "", "", 1, "", "1200", null);
		Order.Add("301", "203!1", "", "", 1, "", "1200", null);
		// For 103 only the price differs: the two at 1500 merge to 2 and the one at 900 stays
		// apart. lines() shows 103's price in place of memos.
		Order.Add("103", " ", " ", "", 1, "", "1500", null);
		Order.Add("103", " ", " ", "", 1, "", "1500", null);
		Order.Add("103", " ", " ", "", 1, "", "900", null);
		assertEquals(List.of("101 3 " + LESS_SALT, "101 1 " + EXTRA_NOODLES, "301 1 201!1", "301 1 203!1", "103 2 1500", "103 1 900"), lines());
	}

	@Test
	public void subtractingTakesBackUnitsAndDropsALineOnlyWhenAskedTo() {
		Order.Add("201", null);
		Order.Add("202", null);
		Order.Add("202", null);
		// The no-argument Subtract took from the last-added 202 line and returns what is left,
		// first 1 and then 0, after which that line is gone.
		assertEquals(1, Order.Subtract(), 0);
		assertEquals(0, Order.Subtract(), 0);
		assertEquals(List.of("201 1 "), lines());
		// Asking for 2 from a line of 1 returns -1 and changes nothing. Taking 1 with these flags
		// leaves the line listed at 0 until setOrderListZeroClear drops it.
		assertEquals(-1, Order.Subtract("201", "", "", "", 2, false, true), 0);
		assertEquals(0, Order.Subtract("201", "", "", "", 1, false, false), 0);
		assertEquals(List.of("201 0 "), lines());
		Order.setOrderListZeroClear();
		assertEquals(List.of(), lines());
	}

	@Test
	public void theOrderSentCarriesMemoCodesAndSubLinesAndItsTotalsCountMemoAndSubPrices() {
		Order.Add("101", "", EXTRA_NOODLES, "", 2, null);
		Order.Add("301", "203!1", "", "", 1, "", "1200", null);
		Order.Add("202", null);
		Order.Subtract("202", "", "", "", 1, false, false);
		// Each line starts with CRLF, and the 101 line carries memo code 102. The 203 sub follows
		// the 301 line as a line of its own, and the 202 line at 0 is not sent.
		assertEquals("\r\n1,101,2,800,0,102,0,\r\n1,301,1,1200,0,,0,\r\n1,203,1,300.0,1,,0,", Order.getOrderString());
		// 3 is the two of 101 plus the one of 301.
		assertEquals(3, Order.QuantitySum());
		// 2 × (800 + 100) + 1200 + 300 = 3300: 101 at 800 with a 100 memo, plus 301 at 1200 with
		// its 300 sub.
		assertEquals(2 * (800 + 100) + 1200 + 300, Order.getSumPrice(), 0);
	}

	private static List<String> lines() {
		List<String> out = new ArrayList<>();
		for (t_dish d : Order.OrderList) {
			// The int cast drops the .0 of the quantity.
			out.add(d.getId() + " " + (int) d.getQuantity() + " " + (d.getId().equals("103") ? (int) d.getPrice() + "" : d.getMemo() + d.getSub()));
		}
		return out;
	}
}
