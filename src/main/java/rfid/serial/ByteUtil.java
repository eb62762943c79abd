package rfid.serial;

import java.io.ByteArrayOutputStream;

/**
 * Hex and byte conversions for the serial RFID reader's frames. Hex is written in upper case.
 */
public class ByteUtil {

    /** "BD0020" gives {0xBD, 0x00, 0x20}. */
    public static byte[] hexToBytes(String hex) {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }

    public static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(byteToHex(b));
        }
        return sb.toString();
    }

    public static String byteToHex(byte b) {
        return String.format("%02X", b & 0xff);
    }

    /** Keeps only the hex digits of a text, so "e2 00-1a" gives "E2001A". */
    public static String textToHex(String text) {
        return text.replaceAll("[^0-9A-Fa-f]", "").toUpperCase();
    }

    /** The low byteCount (1 to 4) bytes of value as 2 * byteCount hex digits: intToHex(5, 2) gives "0005". */
    public static String intToHex(int value, int byteCount) {
        return String.format("%08X", value).substring(8 - byteCount * 2);
    }

    /** Unsigned value of one byte, 0 to 255. */
    public static int toInteger(byte b) {
        return b & 0xff;
    }

    /** The first len bytes as an unsigned big-endian number: {0x01, 0x02} with len 2 gives 258. */
    public static int toInt(byte[] bytes, int len) {
        int value = 0;
        for (int i = 0; i < len; i++) {
            value = value << 8 | (bytes[i] & 0xff);
        }
        return value;
    }

    /** The printable ASCII bytes only, dropping the zero padding of fixed-size text fields. */
    public static byte[] toAsciiBytes(byte[] bytes) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte b : bytes) {
            if (b >= 0x20 && b < 0x7f) out.write(b);
        }
        return out.toByteArray();
    }
}
