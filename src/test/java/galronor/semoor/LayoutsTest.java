/*
 * Inflates every layout listed in R.layout under the full-screen app theme, so a missing drawable,
 * style or view class fails the test.
 */
package galronor.semoor;

import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;

import jp.galronor.semoorstaff.R;

@RunWith(RobolectricTestRunner.class)
public class LayoutsTest {
	/** Every layout the code inflates is shipped, and inflates with its views, drawables and styles. */
	@Test
	public void everyShippedLayoutInflates() throws Exception {
		Context screen = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme_FullScreen);
		LayoutInflater inflater = LayoutInflater.from(screen);
		List<String> inflated = new ArrayList<>();
		for (Field f : R.layout.class.getFields()) {
			// getIdentifier returns 0 for a field with no layout resource in this package, and
			// such fields are skipped rather than inflated.
			if (screen.getResources().getIdentifier(f.getName(), "layout", screen.getPackageName()) == 0) {
				continue;
			}
			// A throwaway FrameLayout parent lets layout params resolve, while attachToRoot false
			// keeps the view unattached.
			inflater.inflate(f.getInt(null), new FrameLayout(screen), false);
			inflated.add(f.getName());
		}
		// The name check and the count above 100 keep the test from passing when the loop inflates
		// nothing.
		assertTrue(inflated.toString(), inflated.contains("function_selectact_layout") && inflated.size() > 100);
	}
}
