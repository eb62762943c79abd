// Stand-in for the GX reader's ISO 18000-6B tag lock-state query command.
package com.gg.reader.api.protocol.gx;

public class MsgBaseLock6bGet extends TagMessage {
}
