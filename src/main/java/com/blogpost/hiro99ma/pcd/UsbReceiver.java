/*
 * Turns each broadcast into a UsbListener callback: NfcPcd.receiveBroadcast classifies the intent,
 * PERMIT or ATTACHED leads to inserted(), and any other result leads to removed().
 */
package com.blogpost.hiro99ma.pcd;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

final class UsbReceiver extends BroadcastReceiver {
    private UsbHost host;

    UsbReceiver(UsbHost hst) {
        host = hst;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Log.d("NfcPcdUsbHost", "onReceive : " + action);

        // Locking on the receiver keeps classification and callback for one broadcast together
        // before the next is handled.
        synchronized (this) {
            NfcPcd.RecvBroadcast res = NfcPcd.receiveBroadcast(context, intent);

            if (res == NfcPcd.RecvBroadcast.PERMIT ||
                res == NfcPcd.RecvBroadcast.ATTACHED) {
                // listener stays null until UsbHost.onCreate succeeds, so early broadcasts are
                // only classified.
                if (host.listener != null)
                    host.listener.inserted();
            }
            else {
                // Any other result, including null, is reported as removal.
                if (host.listener != null)
                    host.listener.removed();
            }
        }
    }
}
