// Stand-in for the GX reader's end-of-inventory event for ISO 18000-6B tags.
package com.gg.reader.api.protocol.gx;

public class LogBase6bOver {
}
