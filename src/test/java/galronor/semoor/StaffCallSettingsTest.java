/*
 * Checks the display settings of the staff-call screen. A saved text size and two colours are
 * applied to the call tile at once and written to the shared preferences file named perference. A
 * cancelled change leaves both the tile and the file as they were. Values already in that file are
 * loaded into Mod_Init when Start is built.
 */
package galronor.semoor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.widget.RadioButton;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import galronor.common.Mod_Init;
import galronor.util.SetColorDialog;
import galronor.util.StaffCallSettingDialog;
import jp.galronor.semoorstaff.R;

@RunWith(RobolectricTestRunner.class)
public class StaffCallSettingsTest {
	@Test
	public void theSettingsChangeTheCallTilesAndAreKept() throws Exception {
		Host.boot("local.xml:withStaffCall=1");
		FormStaffCallManageEx screen = Host.waitFor(FormStaffCallManageEx.class);
		TextView tile = screen.findViewById(R.id.btnstaffcall01);
		Host.server.tableCalls("1", "1");
		Host.waitUntil("the call tile", () -> tile.getText().toString().equals("A1"));

		StaffCallScreensTest.menu(0);
		Dialog settings = Host.waitForDialog(StaffCallSettingDialog.class);
		// radioButton5 is the size stored as "5"; the tile then measures 210sp, as asserted below.
		settings.findViewById(R.id.radioButton5).performClick();
		pickColor(settings, R.id.btn_text_color01, R.id.btnsetColor7);
		pickColor(settings, R.id.btn_background_color, R.id.btnsetColor12);
		settings.findViewById(R.id.btnsave).performClick();
		Host.step();
		// Text size is compared in pixels, so the expected 210sp goes through the same display
		// metrics, with a tolerance of 0.1 for float rounding.
		assertEquals(sp(210), tile.getTextSize(), 0.1);
		assertEquals(0xFF0000FF, tile.getCurrentTextColor());
		assertEquals(0xFF000000, ((ColorDrawable) tile.getBackground()).getColor());
		SharedPreferences saved = RuntimeEnvironment.getApplication().getSharedPreferences("perference", 0);
		assertEquals("5", saved.getString("textsize", ""));
		assertEquals("#FF0000FF", saved.getString("textcolor01", ""));
		assertEquals("#FF000000", saved.getString("bgcolor", ""));

		StaffCallScreensTest.menu(0);
		settings = Host.waitForDialog(StaffCallSettingDialog.class);
		// Reopening shows the saved size selected; picking radioButton1 and then cancelling must
		// change neither the tile nor the stored "5".
		assertTrue(((RadioButton) settings.findViewById(R.id.radioButton5)).isChecked());
		settings.findViewById(R.id.radioButton1).performClick();
		settings.findViewById(R.id.btncancal).performClick();
		Host.step();
		assertEquals(sp(210), tile.getTextSize(), 0.1);
		assertEquals("5", saved.getString("textsize", ""));
	}

	@Test
	public void theSavedSettingsComeBackAtTheNextStart() {
		// commit writes synchronously, so both values are in the file before the activity built
		// below reads them.
		RuntimeEnvironment.getApplication().getSharedPreferences("perference", 0).edit().putString("textsize", "4")
				.putString("bgcolor", "#FF008080").commit();
		Robolectric.buildActivity(Start.class).setup();
		assertEquals("4", Mod_Init.bStaffCallTextSize);
		assertEquals("#FF008080", Mod_Init.bStaffCallBgColor);
	}

	/**
	 * Each colour button opens a SetColorDialog; tapping one of its swatches picks that colour,
	 * and Host.step runs what the tap posts.
	 */
	private static void pickColor(Dialog settings, int button, int color) {
		settings.findViewById(button).performClick();
		Host.waitForDialog(SetColorDialog.class).findViewById(color).performClick();
		Host.step();
	}

	/**
	 * Converts a size in sp to pixels with the application's display metrics, because the tile's
	 * getTextSize reports pixels.
	 */
	private static float sp(int size) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, RuntimeEnvironment.getApplication().getResources().getDisplayMetrics());
	}
}
