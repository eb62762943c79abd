/*
 * Switches training mode on and off through the settings and opens table A1 each time. With
 * Button01, TrainingMode becomes 0, a banner shows and the server gets no slip. With Button03 it
 * becomes 2, the banner goes and A1 gets one unpaid slip on the server.
 */
package galronor.semoor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import galronor.common.Mod_Common;
import jp.galronor.semoorstaff.R;

@RunWith(RobolectricTestRunner.class)
public class TrainingModeTest {
	@Test
	public void aTableOpenedInTrainingLeavesTheServerAloneAndOneOpenedAfterwardsDoesNot() throws Exception {
		FormMain home = Host.boot();
		String banner = home.getString(R.string.common_trainingMode);
		setTrainingMode(R.id.Button01);
		assertEquals(0, Mod_Common.TrainingMode);
		Host.waitUntil("the training banner", () -> Host.findText(home.getWindow().getDecorView(), banner) != null);
		openTableA1();
		synchronized (Host.server.state) {
			assertTrue(Host.server.state.slips.isEmpty());
		}

		setTrainingMode(R.id.Button03);
		assertEquals(2, Mod_Common.TrainingMode);
		Host.waitUntil("the banner to go", () -> Host.findText(home.getWindow().getDecorView(), banner) == null);
		openTableA1();
		synchronized (Host.server.state) {
			assertEquals(1, Host.server.state.unpaid("1").size());
		}
	}

	/**
	 * Goes from FormSettingSet to FormTrainMode, presses the mode button, and returns with btn1 to
	 * FormMain, where the checks run.
	 */
	private static void setTrainingMode(int button) {
		FormSettingSet settings = Host.openSettings();
		Host.tapText(settings.getString(R.string.manage_train_mode2));
		Host.waitFor(FormTrainMode.class);
		Host.click(button);
		Host.waitFor(FormSettingSet.class);
		Host.click(R.id.btn1);
		Host.waitFor(FormMain.class);
	}

	/**
	 * Choosing A1 from btnTable leads straight back to FormMain.
	 */
	private static void openTableA1() {
		Host.click(R.id.btnTable);
		Host.waitFor(FormTableSelect.class);
		Host.tapText("A1");
		Host.waitFor(FormMain.class);
	}
}
