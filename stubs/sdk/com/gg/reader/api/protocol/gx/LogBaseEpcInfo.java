// Stand-in for the GX reader's Gen2 (6C) tag record.
package com.gg.reader.api.protocol.gx;

public class LogBaseEpcInfo extends LogBaseTagInfo {
}
