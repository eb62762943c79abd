// Stand-in for the GX reader's GB tag kill command.
package com.gg.reader.api.protocol.gx;

public class MsgBaseDestroyGb extends TagMessage {
}
