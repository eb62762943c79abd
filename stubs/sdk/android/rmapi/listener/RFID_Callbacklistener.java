// Stand-in for the handheld ROM's callback for RFID inventory results.
package android.rmapi.listener;

public interface RFID_Callbacklistener {
    void rfid_Callback(boolean success, String msg);
}
