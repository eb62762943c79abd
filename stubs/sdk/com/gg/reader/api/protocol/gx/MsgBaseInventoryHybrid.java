// Stand-in for the GX reader's mixed 6C and 6B inventory command.
package com.gg.reader.api.protocol.gx;

public class MsgBaseInventoryHybrid extends TagMessage {
    public HybridEpcParam hybridEpcParam;
    public Hybrid6bParam hybrid6bParam;

    public void setHybridEpcParam(HybridEpcParam v) { hybridEpcParam = v; }
    public void setHybrid6bParam(Hybrid6bParam v) { hybrid6bParam = v; }
}
