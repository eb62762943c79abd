// Stand-in for the GX reader protocol's parameter to read words from the EPC bank.
package com.gg.reader.api.protocol.gx;

public class ParamEpcReadEpc extends ParamRead {
    public ParamEpcReadEpc(int start, int len) {
        super(start, len);
    }
}
