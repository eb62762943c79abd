// Stand-in for the GX reader's command that reads the auto-dormancy times.
package com.gg.reader.api.protocol.gx;

public class MsgBaseGetAutoDormancy extends Message {
    public int readTime, freeTime;

    public int getReadTime() { return readTime; }
    public int getFreeTime() { return freeTime; }
}
