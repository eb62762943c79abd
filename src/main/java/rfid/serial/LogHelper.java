package rfid.serial;

import android.util.Log;

/**
 * Debug logging for the serial RFID reader.
 */
public class LogHelper {
    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }
}
