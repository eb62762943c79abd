// Stand-in for the handheld ROM's callback for RFID tag read results.
package android.rmapi.listener;

public interface Read_Callbacklistener {
    void read_Callback(boolean success, String msg);
}
