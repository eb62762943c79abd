// Stand-in for the GX reader's command that reads the baseband firmware version.
package com.gg.reader.api.protocol.gx;

public class MsgAppGetBaseVersion extends Message {
    public String baseVersions;

    public String getBaseVersions() { return baseVersions; }
}
