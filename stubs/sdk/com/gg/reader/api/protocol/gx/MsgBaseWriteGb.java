// Stand-in for the GX reader's GB tag write command.
package com.gg.reader.api.protocol.gx;

public class MsgBaseWriteGb extends TagMessage {
}
