// Stand-in for the GX reader's command that sets the transmit power per antenna (dBm).
package com.gg.reader.api.protocol.gx;

import java.util.Hashtable;

public class MsgBaseSetPower extends Message {
    public Hashtable<Integer, Integer> dicPower;

    public void setDicPower(Hashtable<Integer, Integer> v) { dicPower = v; }
}
