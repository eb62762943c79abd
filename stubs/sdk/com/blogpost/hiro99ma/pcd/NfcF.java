// Stand-in for the NFC reader driver's FeliCa (NFC-F) constants.
package com.blogpost.hiro99ma.pcd;

public class NfcF {
    /** The system code the app polls for first (FeliCa common area). */
    public static final int SYSCODE = 0xFE00;
}
