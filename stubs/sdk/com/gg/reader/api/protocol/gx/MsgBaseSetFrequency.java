// Stand-in for the GX reader's command that sets the working channel list.
package com.gg.reader.api.protocol.gx;

import java.util.List;

public class MsgBaseSetFrequency extends Message {
    public boolean automatically;
    public List<Integer> listFreqCursor;
    public int powerDownSave;

    public void setAutomatically(boolean v) { automatically = v; }
    public void setListFreqCursor(List<Integer> v) { listFreqCursor = v; }
    public void setPowerDownSave(int v) { powerDownSave = v; }
}
