// Stand-in for the GX reader's command that sets auto dormancy.
package com.gg.reader.api.protocol.gx;

public class MsgBaseSetAutoDormancy extends Message {
    public int onOff, readTime, freeTime;

    public void setOnOff(int v) { onOff = v; }
    public void setReadTime(int v) { readTime = v; }
    public void setFreeTime(int v) { freeTime = v; }
}
