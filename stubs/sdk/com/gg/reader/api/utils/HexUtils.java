// Stand-in for the GX reader SDK's hex helpers.
package com.gg.reader.api.utils;

public class HexUtils {
    public static String bytes2HexString(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02X", b & 0xff));
        }
        return sb.toString();
    }
}
