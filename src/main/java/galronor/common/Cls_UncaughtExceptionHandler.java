/*
 * A single process-wide handler for uncaught exceptions. init installs it as the default and
 * remembers the previous default. On a crash it logs the thread name and stack trace, then passes
 * the exception on so the earlier handling still runs.
 */
package galronor.common;

import android.content.Context;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Writes an uncaught exception to the log file, then hands it on to the previous handler.
 */
public class Cls_UncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {
	private static final Cls_UncaughtExceptionHandler INSTANCE = new Cls_UncaughtExceptionHandler();
	private Thread.UncaughtExceptionHandler mDefaultHandler;

	public static Cls_UncaughtExceptionHandler getInstance() {
		return INSTANCE;
	}

	public void init(Context context) {
		// Without this check, a second init would record this handler as its own predecessor and
		// forward to itself without end.
		if (Thread.getDefaultUncaughtExceptionHandler() != this) {
			mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		StringWriter sw = new StringWriter();
		ex.printStackTrace(new PrintWriter(sw));
		Mod_File.WriteLogDirect("UncaughtException", thread.getName() + " " + sw);
		// The field is null when no default existed before init; the exception then ends with the
		// log only.
		if (mDefaultHandler != null) {
			mDefaultHandler.uncaughtException(thread, ex);
		}
	}
}
