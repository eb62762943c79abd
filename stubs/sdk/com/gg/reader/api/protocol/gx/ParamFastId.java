// Stand-in for the GX reader protocol's fast-TID switch: each tag reports its whole TID with its EPC.
package com.gg.reader.api.protocol.gx;

public class ParamFastId {
    public final boolean on;

    public ParamFastId(int on, int rfu) {
        this.on = on > 0;
    }
}
