// Stand-in for the GX reader protocol's parameter to read words from the TID bank.
package com.gg.reader.api.protocol.gx;

public class ParamEpcReadTid extends ParamRead {
    public ParamEpcReadTid(int start, int len) {
        super(start, len);
    }
}
