// Stand-in for the GX reader's end-of-inventory event for Gen2 (6C) tags.
package com.gg.reader.api.protocol.gx;

public class LogBaseEpcOver {
}
