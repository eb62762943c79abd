// Stand-in for the GX reader's command that sets the baseband settings; a setting left null stays as it is.
package com.gg.reader.api.protocol.gx;

public class MsgBaseSetBaseband extends Message {
    public Integer session, qValue;

    public void setSession(int v) { session = v; }
    public void setqValue(int v) { qValue = v; }
}
