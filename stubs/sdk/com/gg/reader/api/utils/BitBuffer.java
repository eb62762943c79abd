// Stand-in for the GX reader SDK's growable bit buffer: one bit position (big-endian) for puts and gets.
package com.gg.reader.api.utils;

import java.util.BitSet;

public class BitBuffer {
    private final BitSet bits = new BitSet();
    private int position;

    public static BitBuffer allocateDynamic() {
        return new BitBuffer();
    }

    public BitBuffer put(int value) {
        for (int i = 31; i >= 0; i--) {
            bits.set(position++, (value >>> i & 1) != 0);
        }
        return this;
    }

    public BitBuffer position(int bit) {
        position = bit;
        return this;
    }

    public BitBuffer get(byte[] dst) {
        for (int i = 0; i < dst.length; i++) {
            int b = 0;
            for (int j = 0; j < 8; j++) {
                b = b << 1 | (bits.get(position++) ? 1 : 0);
            }
            dst[i] = (byte) b;
        }
        return this;
    }
}
