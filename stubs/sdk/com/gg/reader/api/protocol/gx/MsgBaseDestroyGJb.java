// Stand-in for the GX reader's GJB tag kill command.
package com.gg.reader.api.protocol.gx;

public class MsgBaseDestroyGJb extends TagMessage {
}
