// Stand-in for the GX reader's GJB tag record.
package com.gg.reader.api.protocol.gx;

public class LogBaseGJbInfo extends LogBaseTagInfo {
}
