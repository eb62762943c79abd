// Stand-in for the GX reader's ISO 18000-6B tag inventory command.
package com.gg.reader.api.protocol.gx;

public class MsgBaseInventory6b extends TagMessage {
    public Param6bReadUserdata readUserdata6b;

    public void setReadUserdata(Param6bReadUserdata v) { readUserdata6b = v; }
}
