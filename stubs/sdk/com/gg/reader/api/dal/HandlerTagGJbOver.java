// Stand-in for the GX reader client's callback at the end of a GJB inventory.
package com.gg.reader.api.dal;

import com.gg.reader.api.protocol.gx.LogBaseGJbOver;

public interface HandlerTagGJbOver {
    void log(String readerName, LogBaseGJbOver info);
}
