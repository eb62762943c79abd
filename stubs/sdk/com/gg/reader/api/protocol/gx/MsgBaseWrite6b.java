// Stand-in for the GX reader's ISO 18000-6B tag write command.
package com.gg.reader.api.protocol.gx;

public class MsgBaseWrite6b extends TagMessage {
}
