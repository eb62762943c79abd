// Stand-in for the GX reader's GB tag inventory command.
package com.gg.reader.api.protocol.gx;

public class MsgBaseInventoryGb extends TagMessage {
    public ParamGbReadUserdata readUserdataGb;

    public void setReadUserdata(ParamGbReadUserdata v) { readUserdataGb = v; }
}
