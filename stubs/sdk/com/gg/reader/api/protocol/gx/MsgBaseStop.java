// Stand-in for the GX reader's command that stops a running inventory.
package com.gg.reader.api.protocol.gx;

public class MsgBaseStop extends Message {
}
