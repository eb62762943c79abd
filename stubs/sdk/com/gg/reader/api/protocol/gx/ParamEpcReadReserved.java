// Stand-in for the GX reader protocol's parameter to read words from the reserved (password) bank.
package com.gg.reader.api.protocol.gx;

public class ParamEpcReadReserved extends ParamRead {
    public ParamEpcReadReserved(int start, int len) {
        super(start, len);
    }
}
