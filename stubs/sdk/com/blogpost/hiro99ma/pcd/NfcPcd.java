// Stand-in for the USB NFC reader driver (FeliCa and NFC-A polling) used through UsbHost; no real device: the reader counts as attached once init ran, and polling finds the card laid on it with layCard.
package com.blogpost.hiro99ma.pcd;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbManager;

public class NfcPcd {
    public enum RecvBroadcast { PERMIT, DENIED, ATTACHED, DETACHED }

    /** The card found by the last successful polling; getNfcId hands out this same object. */
    public static class NfcId {
        public int SensRes;
        public byte Length;
        public byte[] Id;
        public String Label = "";
    }

    private static final String ACTION_USB_PERMISSION = "com.blogpost.hiro99ma.pcd.USB_PERMISSION";
    private static final int ANY_SYSTEM = 0xFFFF;
    private static final NfcId NFC_ID = new NfcId();
    private static boolean opened;
    private static byte[] cardId;
    private static int cardSystemCode = -1;

    /** Lays an NFC-A (Type A) card with this UID on the reader. */
    public static void layCard(byte[] uid) {
        layCard(uid, -1);
    }

    /** Lays a FeliCa card with this IDm and system code on the reader; a systemCode below 0 lays an NFC-A card. */
    public static synchronized void layCard(byte[] id, int systemCode) {
        cardSystemCode = systemCode;
        cardId = id.clone();
    }

    public static synchronized void removeCard() {
        cardId = null;
    }

    /** Opens the reader and returns the broadcasts UsbReceiver listens for. */
    public static synchronized IntentFilter init(Activity act, UsbManager manager) {
        IntentFilter filter = new IntentFilter(ACTION_USB_PERMISSION);
        filter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
        filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
        opened = true;
        return filter;
    }

    public static synchronized boolean opened() {
        return opened;
    }

    public static synchronized void destroy() {
        opened = false;
    }

    public static RecvBroadcast receiveBroadcast(Context context, Intent intent) {
        String action = intent.getAction();
        if (ACTION_USB_PERMISSION.equals(action)) {
            return intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false) ? RecvBroadcast.PERMIT : RecvBroadcast.DENIED;
        }
        return UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(action) ? RecvBroadcast.ATTACHED : RecvBroadcast.DETACHED;
    }

    public static NfcId getNfcId() {
        return NFC_ID;
    }

    /** FeliCa polling for any system code. */
    public static boolean pollingF() {
        return pollingF(ANY_SYSTEM);
    }

    /** FeliCa polling: a FeliCa card with this system code answers (any FeliCa card for 0xFFFF); SensRes gets its system code. */
    public static synchronized boolean pollingF(int systemCode) {
        if (!opened || cardId == null || cardSystemCode < 0 || systemCode != ANY_SYSTEM && systemCode != cardSystemCode) return false;
        found(cardSystemCode, "FeliCa");
        return true;
    }

    /** NFC-A polling: an NFC-A card answers with its UID. */
    public static synchronized boolean pollingA() {
        if (!opened || cardId == null || cardSystemCode >= 0) return false;
        found(0, "NFC-A");
        return true;
    }

    public static void rfOff() {
    }

    private static void found(int sensRes, String label) {
        NFC_ID.Id = cardId.clone();
        NFC_ID.Length = (byte) cardId.length;
        NFC_ID.SensRes = sensRes;
        NFC_ID.Label = label;
    }
}
