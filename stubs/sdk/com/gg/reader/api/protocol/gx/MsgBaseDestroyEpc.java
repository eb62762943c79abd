// Stand-in for the GX reader's Gen2 (6C) tag kill command.
package com.gg.reader.api.protocol.gx;

public class MsgBaseDestroyEpc extends TagMessage {
}
