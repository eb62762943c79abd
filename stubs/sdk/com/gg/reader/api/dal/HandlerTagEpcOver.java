// Stand-in for the GX reader client's callback at the end of a Gen2 (6C) inventory.
package com.gg.reader.api.dal;

import com.gg.reader.api.protocol.gx.LogBaseEpcOver;

public interface HandlerTagEpcOver {
    void log(String readerName, LogBaseEpcOver info);
}
