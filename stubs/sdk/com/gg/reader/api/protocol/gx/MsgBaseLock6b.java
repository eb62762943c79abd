// Stand-in for the GX reader's ISO 18000-6B tag lock command.
package com.gg.reader.api.protocol.gx;

public class MsgBaseLock6b extends TagMessage {
}
