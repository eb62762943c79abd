// Stand-in for the GX reader's GJB tag inventory (single or continuous) command.
package com.gg.reader.api.protocol.gx;

public class MsgBaseInventoryGJb extends TagMessage {
}
