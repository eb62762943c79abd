// Stand-in for the GX reader client's callback for each GB tag an inventory finds.
package com.gg.reader.api.dal;

import com.gg.reader.api.protocol.gx.LogBaseGbInfo;

public interface HandlerTagGbLog {
    void log(String readerName, LogBaseGbInfo info);
}
