package galronor.semoor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import galronor.common.Mod_Download;
import galronor.common.Mod_Init;
import orderserver.OrderServer;

/**
 * Runs the app under Robolectric as Android would: it starts the activities the app asks for, hands results
 * back, pauses, resumes and destroys what the app leaves or finishes, and runs the main looper while real
 * time passes, so that the app's own threads and the order-server stand-in can answer.
 */
public final class Host {
	public static final File DATA = new File("/sdcard/SemoorStaff");
	public static OrderServer server;
	private static final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
	private static final List<IntentForResult> forResult = new ArrayList<>();
	private static long clock;

	private Host() {
	}

	/** A fresh order-server stand-in on 127.0.0.1, serving a copy of the shipped data files. */
	public static OrderServer startServer() throws Exception {
		File dir = Files.createTempDirectory("orderserver").toFile();
		File data = new File(dir, "data");
		data.mkdirs();
		for (File f : new File("src/main/res/raw").listFiles((d, n) -> n.endsWith(".xml"))) {
			Files.copy(f.toPath(), new File(data, f.getName()).toPath());
		}
		server = OrderServer.start(new OrderServer.Settings("127.0.0.1", data, new File(dir, "uploads")));
		return server;
	}

	/** An empty data folder on the handheld, a fresh server, then the launcher until the home screen shows. */
	public static FormMain boot() throws Exception {
		deleteAll(DATA);
		startServer();
		return startApp();
	}

	/** The launcher as Android starts it; the first-run language choice is confirmed as offered. Ends when the start-up update is done. */
	public static FormMain startApp() {
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(200, 0));
		launch(Start.class, null);
		Dialog language = waitForDialog(SelectLanguage.class);
		language.findViewById(jp.galronor.semoorstaff.R.id.license_checkbtn).performClick();
		FormMain home = waitFor(FormMain.class);
		waitUntil("the start-up update to begin", () -> Mod_Init.bDownloading);
		waitUntil("the start-up update to end", () -> !Mod_Init.bDownloading && Mod_Download.mpDialog == null);
		return home;
	}

	public static <T extends Activity> T launch(Class<T> cls, Intent intent) {
		ActivityController<? extends Activity> previous = stack.isEmpty() ? null : stack.get(stack.size() - 1);
		if (previous != null) {
			previous.pause();
		}
		Intent i = intent == null ? new Intent(RuntimeEnvironment.getApplication(), cls) : intent;
		ActivityController<T> controller = Robolectric.buildActivity(cls, i);
		stack.add(controller);
		controller.setup();
		if (previous != null) {
			previous.stop();
		}
		return controller.get();
	}

	/** One turn: the main looper runs what is due after the real time passed, then started and finished screens are handled. */
	public static void step() {
		long now = System.currentTimeMillis();
		long passed = clock == 0 ? 0 : Math.max(0, now - clock);
		clock = now;
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(passed));
		for (IntentForResult r; top() != null && (r = shadowOf(top()).getNextStartedActivityForResult()) != null;) {
			forResult.add(r);
		}
		for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null;) {
			if (next.getComponent() == null || !next.getComponent().getPackageName().equals(RuntimeEnvironment.getApplication().getPackageName())) {
				continue;
			}
			try {
				launch(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
			} catch (ClassNotFoundException e) {
				throw new IllegalStateException(e);
			}
			shadowOf(Looper.getMainLooper()).idle();
		}
		for (int i = stack.size() - 1; i >= 0; i--) {
			ActivityController<? extends Activity> c = stack.get(i);
			if (!c.get().isFinishing() && !c.get().isDestroyed()) {
				continue;
			}
			stack.remove(i);
			boolean wasTop = i == stack.size();
			if (wasTop && !stack.isEmpty()) {
				ActivityController<? extends Activity> below = stack.get(stack.size() - 1);
				below.restart();
				deliverResult(c.get(), below.get());
				below.resume();
			}
			if (!c.get().isDestroyed()) {
				c.pause().stop().destroy();
			}
		}
	}

	private static void deliverResult(Activity child, Activity parent) {
		for (IntentForResult r : forResult) {
			if (r.intent.getComponent() != null && r.intent.getComponent().getClassName().equals(child.getClass().getName())) {
				forResult.remove(r);
				shadowOf(parent).receiveResult(r.intent, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
				return;
			}
		}
	}

	public static void waitUntil(String what, BooleanSupplier done) {
		long end = System.currentTimeMillis() + 30000;
		while (true) {
			step();
			if (done.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for " + what + "; screen " + top() + ", dialog "
						+ texts(dialog() == null ? null : dialog().getWindow().getDecorView()) + ", toast " + ShadowToast.getTextOfLatestToast());
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	/** Steps until the screen in front is of the given class, and returns it. */
	public static <T extends Activity> T waitFor(Class<T> cls) {
		waitUntil(cls.getSimpleName(), () -> cls.isInstance(top()));
		return cls.cast(top());
	}

	/** Steps until the latest dialog shown is of the given class, and returns it. */
	public static <T extends Dialog> T waitForDialog(Class<T> cls) {
		waitUntil(cls.getSimpleName(), () -> cls.isInstance(dialog()) && dialog().isShowing());
		return cls.cast(dialog());
	}

	/** Lets real time pass while the app runs. */
	public static void pass(long millis) {
		long end = System.currentTimeMillis() + millis;
		waitUntil(millis + " ms", () -> System.currentTimeMillis() >= end);
	}

	public static Activity top() {
		return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
	}

	public static Dialog dialog() {
		return ShadowDialog.getLatestDialog();
	}

	/** Taps the view of the given id on the screen in front. */
	public static void click(int id) {
		View v = top().findViewById(id);
		if (v == null) {
			throw new AssertionError("no view " + id + " on " + top());
		}
		v.performClick();
		step();
	}

	/** The texts of the visible text views under the given view, in layout order. */
	public static List<String> texts(View v) {
		List<String> out = new ArrayList<>();
		if (v == null || v.getVisibility() != View.VISIBLE) {
			return out;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			out.add(((TextView) v).getText().toString());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				out.addAll(texts(((ViewGroup) v).getChildAt(i)));
			}
		}
		return out;
	}

	/** Draws the screen in front into a PNG file (needs Robolectric's native graphics mode). */
	public static void screenshot(File file) throws IOException {
		View root = top().getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	public static void deleteAll(File f) {
		File[] children = f.listFiles();
		if (children != null) {
			for (File c : children) {
				deleteAll(c);
			}
		}
		f.delete();
	}
}
