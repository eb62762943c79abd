package galronor.util;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Started by FormMain when Mod_Init.getServerType() is true.
 */
public class printService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
