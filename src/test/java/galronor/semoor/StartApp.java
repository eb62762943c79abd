package galronor.semoor;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start (README): Robolectric as the app's Android host launches the launcher against the order server
 * that runs on this machine, prints the texts of the screen it shows and writes target/start.png.
 * Excluded from the test run; started with mvn test -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class StartApp {
	@Test
	public void start() throws Exception {
		Host.startApp();
		System.out.println("Screen: " + Host.top().getClass().getSimpleName());
		for (String text : Host.texts(Host.top().getWindow().getDecorView())) {
			System.out.println("  " + text);
		}
		File png = new File(System.getProperty("start.png", "target/start.png"));
		Host.screenshot(png);
		System.out.println("Picture: " + png.getAbsolutePath());
	}
}
