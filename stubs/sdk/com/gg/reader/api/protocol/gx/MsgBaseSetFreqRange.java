// Stand-in for the GX reader's command that sets the frequency range index.
package com.gg.reader.api.protocol.gx;

public class MsgBaseSetFreqRange extends Message {
    public int freqRangeIndex;

    public void setFreqRangeIndex(int v) { freqRangeIndex = v; }
}
