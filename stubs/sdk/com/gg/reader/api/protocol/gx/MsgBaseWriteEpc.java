// Stand-in for the GX reader's Gen2 (6C) tag write command.
package com.gg.reader.api.protocol.gx;

public class MsgBaseWriteEpc extends TagMessage {
}
