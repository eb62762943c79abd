// Stand-in for the GX reader's GJB tag lock command.
package com.gg.reader.api.protocol.gx;

public class MsgBaseLockGJb extends TagMessage {
}
