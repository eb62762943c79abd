// Stand-in for the GX reader's GB tag record.
package com.gg.reader.api.protocol.gx;

public class LogBaseGbInfo extends LogBaseTagInfo {
}
