// Stand-in for the GX reader's Gen2 (6C) tag inventory (single or continuous) command.
package com.gg.reader.api.protocol.gx;

public class MsgBaseInventoryEpc extends TagMessage {
}
