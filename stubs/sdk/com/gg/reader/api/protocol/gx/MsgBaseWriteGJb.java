// Stand-in for the GX reader's GJB tag write command.
package com.gg.reader.api.protocol.gx;

public class MsgBaseWriteGJb extends TagMessage {
}
