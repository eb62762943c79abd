// Stand-in for the GX reader's end-of-inventory event for GB tags.
package com.gg.reader.api.protocol.gx;

public class LogBaseGbOver {
}
