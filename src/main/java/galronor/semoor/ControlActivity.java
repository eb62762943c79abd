package galronor.semoor;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.WifiManager;

/**
 * Base of the screens: keeps Application_my.sActivity on the screen in front.
 */
public class ControlActivity extends Activity {

	@Override
	protected void onResume() {
		super.onResume();
		Application_my.sActivity = this;
	}

	@Override
	protected void onPause() {
		if (Application_my.sActivity == this) {
			Application_my.sActivity = null;
		}
		super.onPause();
	}

	/**
	 * 获取WIFI强度
	 * @return the Wi-Fi signal level, 0..100
	 */
	protected int getRssi() {
		try {
			WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			return WifiManager.calculateSignalLevel(wifiManager.getConnectionInfo().getRssi(), 101);
		} catch (Exception ex) {
			return 0;
		}
	}
}
