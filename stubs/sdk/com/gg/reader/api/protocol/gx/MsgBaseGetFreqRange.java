// Stand-in for the GX reader's command that reads the frequency range index.
package com.gg.reader.api.protocol.gx;

public class MsgBaseGetFreqRange extends Message {
    public int freqRangeIndex;

    public int getFreqRangeIndex() { return freqRangeIndex; }
}
