package galronor.semoor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import jp.galronor.semoorstaff.R;

@RunWith(RobolectricTestRunner.class)
public class ImageUploadTest {
	@Test
	public void aPickedImageIsUploadedToTheServer() throws Exception {
		OpenTableTest.boot();
		File image = new File(Files.createTempDirectory("gallery").toFile(), "menu_203.jpg");
		ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", image);
		// A snapshot of the uploads the server already holds, so the checks count only the new
		// one.
		List<String> before = uploads();

		Host.click(R.id.btnManage);
		FormManageFunction manage = Host.waitFor(FormManageFunction.class);
		((ViewPager) manage.findViewById(R.id.manager_listview)).setCurrentItem(1);
		Host.step();
		Host.tapText(manage.getString(R.string.btn_uploadimage_05));
		FormImageUpload screen = Host.waitFor(FormImageUpload.class);

		// the picker is left without a choice: there is nothing to upload
		Intent pick = pick(screen);
		// Feeds the screen the cancelled result that Android returns for a picker closed without a
		// choice.
		shadowOf(screen).receiveResult(pick, Activity.RESULT_CANCELED, null);
		Host.click(R.id.uploadbtn);
		Host.pass(1000);
		// After a second of running, the list is unchanged.
		assertEquals(before, uploads());

		shadowOf(screen).receiveResult(pick(screen), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
		assertNotNull(((ImageView) screen.findViewById(R.id.imageView1)).getDrawable());
		Host.click(R.id.uploadbtn);
		Host.waitUntil("the server's answer", () -> "OK".equals(ShadowToast.getTextOfLatestToast()));
		// The new upload is the first entry after the snapshot, stored under images/ with the
		// file's own name.
		assertEquals("images/menu_203.jpg", uploads().get(before.size()));
		assertArrayEquals(Files.readAllBytes(image.toPath()),
				Files.readAllBytes(new File(Host.server.settings.uploads(), "images/menu_203.jpg").toPath()));
	}

	/** Taps "pick an image"; the app asks Android for an image. */
	private static Intent pick(FormImageUpload screen) {
		Host.click(R.id.btn2);
		// The picker intent goes to Android rather than the app, so Host records it in outside;
		// the last entry is this tap's.
		Intent pick = Host.outside.get(Host.outside.size() - 1);
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		assertEquals("image/*", pick.getType());
		return pick;
	}

	private static List<String> uploads() {
		synchronized (Host.server.state) {
			// Copies under the lock so that the caller gets a fixed list that later server changes
			// cannot alter.
			return List.copyOf(Host.server.state.uploads);
		}
	}
}
