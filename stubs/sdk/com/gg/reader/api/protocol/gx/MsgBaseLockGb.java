// Stand-in for the GX reader's GB tag lock command.
package com.gg.reader.api.protocol.gx;

public class MsgBaseLockGb extends TagMessage {
}
