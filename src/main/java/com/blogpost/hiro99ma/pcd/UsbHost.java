/*
 * Connects an Activity to USB broadcasts: onCreate asks NfcPcd.init for an intent filter and, when
 * one is returned, registers a UsbReceiver bound to this object and keeps the Activity as the
 * listener that receiver calls. onDestroy unregisters only while NfcPcd.opened() is true.
 */
package com.blogpost.hiro99ma.pcd;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.hardware.usb.UsbManager;

public class UsbHost {
    private BroadcastReceiver receiver = new UsbReceiver(this);
    UsbListener listener = null;

    public interface UsbListener {
        void inserted();
        void removed();
    }

    public boolean onCreate(Activity act) {
        IntentFilter intentFilter = NfcPcd.init(act, (UsbManager)act.getSystemService(act.USB_SERVICE));
        if (intentFilter != null) {
            act.registerReceiver(receiver, intentFilter);
            // The Activity must implement UsbListener, or this cast throws ClassCastException
            // after the receiver is already registered.
            listener = (UsbListener)act;

            return true;
        }

        return false;
    }

    public void onDestroy(Context ctx) {
        if (NfcPcd.opened()) {
            ctx.unregisterReceiver(receiver);
            NfcPcd.destroy();
        }
    }
}
