// Stand-in for the GX reader protocol's parameter to read words from a GB tag's user sub-area.
package com.gg.reader.api.protocol.gx;

public class ParamGbReadUserdata extends ParamRead {
    public final int child;

    public ParamGbReadUserdata(int child, int start, int len) {
        super(start, len);
        this.child = child;
    }
}
