// Stand-in for the GX reader protocol's read parameters: a range of words from a tag memory bank.
package com.gg.reader.api.protocol.gx;

public class ParamRead {
    public final int start, len;

    public ParamRead(int start, int len) {
        this.start = start;
        this.len = len;
    }
}
