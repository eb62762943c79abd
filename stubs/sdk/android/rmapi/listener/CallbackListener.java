// Stand-in for the handheld ROM's callback for RFID module command results.
package android.rmapi.listener;

public interface CallbackListener {
    void callback(boolean success, String msg);
}
