// Stand-in for the GX reader client's callback for each Gen2 (6C) tag an inventory finds.
package com.gg.reader.api.dal;

import com.gg.reader.api.protocol.gx.LogBaseEpcInfo;

public interface HandlerTagEpcLog {
    void log(String readerName, LogBaseEpcInfo info);
}
