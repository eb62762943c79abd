// Stand-in for the GX reader protocol's parameter to read words from the user bank.
package com.gg.reader.api.protocol.gx;

public class ParamEpcReadUserdata extends ParamRead {
    public ParamEpcReadUserdata(int start, int len) {
        super(start, len);
    }
}
