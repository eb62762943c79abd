// Stand-in for the GX reader protocol's parameter to read words from a 6B tag's user data.
package com.gg.reader.api.protocol.gx;

public class Param6bReadUserdata extends ParamRead {
    public Param6bReadUserdata(int start, int len) {
        super(start, len);
    }
}
