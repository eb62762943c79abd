package galronor.semoor;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

public class Application_my extends Application {
	/**
	 * The screen in front (set by ControlActivity.onResume), null while none is.
	 */
	public static Activity sActivity;
	public static Context mContext;

	@Override
	public void onCreate() {
		super.onCreate();
		mContext = getApplicationContext();
	}
}
