// Stand-in for the GX reader's command that reads the working channel list.
package com.gg.reader.api.protocol.gx;

import java.util.List;

public class MsgBaseGetFrequency extends Message {
    public List<Integer> listFreqCursor;

    public List<Integer> getListFreqCursor() { return listFreqCursor; }
}
