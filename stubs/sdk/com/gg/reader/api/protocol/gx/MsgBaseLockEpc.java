// Stand-in for the GX reader's Gen2 (6C) tag lock command.
package com.gg.reader.api.protocol.gx;

public class MsgBaseLockEpc extends TagMessage {
}
