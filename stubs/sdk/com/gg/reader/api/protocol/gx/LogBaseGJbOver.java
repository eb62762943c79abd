// Stand-in for the GX reader's end-of-inventory event for GJB tags.
package com.gg.reader.api.protocol.gx;

public class LogBaseGJbOver {
}
