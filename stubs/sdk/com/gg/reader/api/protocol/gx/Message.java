// Stand-in for the GX reader protocol's command base: the reader's answer code and text.
package com.gg.reader.api.protocol.gx;

public class Message {
    public int rtCode = -1;
    public String rtMsg = "";

    public int getRtCode() {
        return rtCode;
    }

    public String getRtMsg() {
        return rtMsg;
    }
}
