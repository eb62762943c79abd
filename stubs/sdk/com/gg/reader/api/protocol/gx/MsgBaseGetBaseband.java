// Stand-in for the GX reader's command that reads the baseband settings (Gen2 session and Q).
package com.gg.reader.api.protocol.gx;

public class MsgBaseGetBaseband extends Message {
    public int session, qValue;

    public int getSession() { return session; }
    public int getqValue() { return qValue; }
}
