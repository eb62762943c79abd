package galronor.semoor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartUpTest {
	@Test
	public void startCopiesTheDefaultsAndOpensTheHomeScreen() throws Exception {
		FormMain home = Host.boot();
		assertTrue(new File(Host.DATA, "master.xml").isFile());
		System.out.println(Host.texts(home.getWindow().getDecorView()));
	}
}
