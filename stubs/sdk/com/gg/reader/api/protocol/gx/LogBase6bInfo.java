// Stand-in for the GX reader's ISO 18000-6B tag record.
package com.gg.reader.api.protocol.gx;

public class LogBase6bInfo extends LogBaseTagInfo {
}
