// Stand-in for the GX reader's command that reads the transmit power per antenna (dBm).
package com.gg.reader.api.protocol.gx;

import java.util.Hashtable;

public class MsgBaseGetPower extends Message {
    public Hashtable<Integer, Integer> dicPower;

    public Hashtable<Integer, Integer> getDicPower() { return dicPower; }
}
