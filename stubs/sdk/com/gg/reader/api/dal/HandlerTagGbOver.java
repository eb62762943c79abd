// Stand-in for the GX reader client's callback at the end of a GB inventory.
package com.gg.reader.api.dal;

import com.gg.reader.api.protocol.gx.LogBaseGbOver;

public interface HandlerTagGbOver {
    void log(String readerName, LogBaseGbOver info);
}
