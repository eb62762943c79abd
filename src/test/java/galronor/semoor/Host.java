package galronor.semoor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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
import galronor.common.Mod_Ftp;
import galronor.common.Mod_Init;
import galronor.model.Btn;
import galronor.views.MyView;
import jp.galronor.semoorstaff.R;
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
	/** What the app started outside itself (installer, Android settings...), in order. */
	public static final List<Intent> outside = new ArrayList<>();
	private static long clock;

	private Host() {
	}

	/** Refuses System.exit, with which the app ends its process, so that the test JVM lives on. */
	public static final class NoExit extends SecurityManager {
		@Override
		public void checkPermission(java.security.Permission perm) {
		}

		@Override
		public void checkExit(int status) {
			throw new SecurityException("exit " + status);
		}
	}

	/** A fresh order-server stand-in on 127.0.0.1, serving a copy of the shipped data files. */
	public static OrderServer startServer() throws Exception {
		File dir = Files.createTempDirectory("orderserver").toFile();
		File data = new File(dir, "data");
		for (File f : new File("src/main/res/raw").listFiles((d, n) -> n.endsWith(".xml"))) {
			copy(f, new File(data, f.getName()));
		}
		for (File f : new File("src/main/res/raw/view").listFiles()) {
			copy(f, new File(data, "view/" + f.getName()));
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

	/** boot() with settings changed first (see set). */
	public static FormMain boot(String... settings) throws Exception {
		deleteAll(DATA);
		startServer();
		set(settings);
		return startApp();
	}

	/** Changes settings, each "file:tag=value": ini.xml as the stand-in serves it, local.xml on the handheld (made from the shipped one). */
	public static void set(String... settings) throws IOException {
		for (String s : settings) {
			String[] a = s.split("[:=]");
			File f = new File(a[0].equals("local.xml") ? DATA : server.settings.data(), a[0]);
			if (!f.exists()) {
				f.getParentFile().mkdirs();
				Files.copy(new File("src/main/res/raw", a[0]).toPath(), f.toPath());
			}
			String xml = Files.readString(f.toPath()), tag = "<" + a[1] + " value=\"" + a[2] + "\"/>";
			Files.writeString(f.toPath(), xml.contains("<" + a[1] + " ") ? xml.replaceAll("<" + a[1] + " value=\"[^\"]*\"/>", tag)
					: xml.replace("</ini>", "  " + tag + "\n</ini>"));
		}
	}

	/** The launcher as Android starts it; the first-run language choice is confirmed as offered. Ends when the start-up update is done. */
	public static FormMain startApp() {
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(200, 0));
		launch(Start.class, null);
		Dialog language = waitForDialog(SelectLanguage.class);
		language.findViewById(jp.galronor.semoorstaff.R.id.license_checkbtn).performClick();
		// the home screen may already be below the staff login when it is first seen
		waitUntil("FormMain", () -> stack.stream().anyMatch(c -> c.get() instanceof FormMain));
		FormMain home = (FormMain) stack.stream().filter(c -> c.get() instanceof FormMain).findFirst().get().get();
		// the update FormMain posts on creation, then the log upload it hands on to, both with a progress dialog
		long[] quietSince = {0};
		waitUntil("the start-up update and log upload to end", () -> {
			boolean busy = home.handler.hasMessages(6) || Mod_Init.bDownloading || Mod_Download.mpDialog != null || Mod_Ftp.mpDialog != null;
			quietSince[0] = busy ? 0 : quietSince[0] == 0 ? System.currentTimeMillis() : quietSince[0];
			return !busy && System.currentTimeMillis() - quietSince[0] >= 500;
		});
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
		for (List<Intent> started; !(started = startedInOrder()).isEmpty();) {
			for (Intent next : started) {
				if (next.getComponent() == null || !next.getComponent().getPackageName().equals(RuntimeEnvironment.getApplication().getPackageName())) {
					outside.add(next);
					continue;
				}
				try {
					Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
					if (cls.isInstance(top()) && RuntimeEnvironment.getApplication().getPackageManager()
							.getActivityInfo(next.getComponent(), 0).launchMode == ActivityInfo.LAUNCH_SINGLE_TOP) {
						// a singleTop activity already in front gets the intent, as Android hands it on
						stack.get(stack.size() - 1).newIntent(next);
					} else {
						launch(cls, next);
					}
				} catch (ClassNotFoundException | PackageManager.NameNotFoundException e) {
					throw new IllegalStateException(e);
				}
				shadowOf(Looper.getMainLooper()).idle();
			}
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

	/** The activities started since the last call, first started first (Robolectric hands out the last first). */
	private static List<Intent> startedInOrder() {
		List<Intent> out = new ArrayList<>();
		for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null;) {
			out.add(0, i);
		}
		return out;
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

	/** Touches the view of the given id on the screen in front, as a finger does (fields that open the number keypad on touch). */
	public static void touch(int id) {
		top().findViewById(id).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		step();
	}

	/** Taps the shown text on the screen in front: the nearest view holding it that takes taps (e.g. a list row). */
	public static void tapText(String text) {
		View v = findText(top().getWindow().getDecorView(), text);
		while (v != null && !v.hasOnClickListeners()) {
			v = v.getParent() instanceof View ? (View) v.getParent() : null;
		}
		if (v == null) {
			throw new AssertionError("no tappable \"" + text + "\" on " + top() + ": " + texts(top().getWindow().getDecorView()));
		}
		v.performClick();
		step();
	}

	/** Taps the button of the given name that a screen drawn from a view XML file (BascLayout) shows in front. */
	public static void tapDrawn(String name) {
		MyView page = ((BascActivity) top()).LayoutMain.PageView;
		for (Btn b : page.Btns) {
			if (b.getName().equals(name)) {
				Rect r = b.getRect();
				page.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, r.exactCenterX(), r.exactCenterY(), 0));
				page.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, r.exactCenterX(), r.exactCenterY(), 0));
				step();
				return;
			}
		}
		throw new AssertionError("no drawn button " + name + " on " + top());
	}

	/** Taps the row showing the text in the list (ListView, GridView...) of the given id on the screen in front. */
	public static void tapItem(int listId, String text) {
		AdapterView<?> list = top().findViewById(listId);
		for (int i = 0; i < list.getChildCount(); i++) {
			if (findText(list.getChildAt(i), text) != null) {
				int p = list.getFirstVisiblePosition() + i;
				list.performItemClick(list.getChildAt(i), p, list.getItemIdAtPosition(p));
				step();
				return;
			}
		}
		throw new AssertionError("no row \"" + text + "\" in " + texts(list));
	}

	/** The first shown view under v whose text is the given one, or null. */
	public static View findText(View v, String text) {
		if (v.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) {
			return v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = findText(((ViewGroup) v).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Types on the number keypad in front: digits, '.' for the point key, 'C' to clear; then taps its OK. */
	public static void keypad(String keys) {
		CommonNumDialog pad = waitForDialog(CommonNumDialog.class);
		int[] digits = { R.id.btn_0, R.id.btn_1, R.id.btn_2, R.id.btn_3, R.id.btn_4, R.id.btn_5, R.id.btn_6, R.id.btn_7, R.id.btn_8, R.id.btn_9 };
		for (char c : keys.toCharArray()) {
			pad.findViewById(c == '.' ? R.id.btn_point : c == 'C' ? R.id.ini_clear_btn : digits[c - '0']).performClick();
		}
		pad.findViewById(R.id.okbtn).performClick();
		step();
	}

	/** From home to the settings menu: Setting, then the manager of master.xml ("Manager", 9999) logs in. */
	public static FormSettingSet openSettings() {
		click(R.id.btnSetting);
		waitFor(FormStaffLogin.class);
		tapText("Manager");
		keypad("9999");
		return waitFor(FormSettingSet.class);
	}

	/** From home, sends an order as a user does: Order, the table, the group, a tap on each dish (repeat for more), send. */
	public static void order(String table, String group, String... dishes) {
		pick(table, group, dishes);
		click(R.id.btn2);
		if (top() instanceof FormAlcoholType) {
			tapDrawn("dialog.ok");
		}
		waitFor(FormOrder.class);
		click(R.id.btn2);
		waitFor(FormMain.class);
	}

	/** From the home screen: Order, the table, the group, then a tap on each dish; ends on the dish screen. */
	public static FormDishSelect pick(String table, String group, String... dishes) {
		click(R.id.btnOrder);
		waitFor(FormTableSelect.class);
		tapText(table);
		waitFor(FormGroupSelect.class);
		tapText(group);
		FormDishSelect screen = waitFor(FormDishSelect.class);
		for (String d : dishes) {
			tapText(d);
		}
		return screen;
	}

	private static void copy(File from, File to) throws IOException {
		to.getParentFile().mkdirs();
		Files.copy(from.toPath(), to.toPath());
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
