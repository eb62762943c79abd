// Stand-in for the GX reader client's callback for each GJB tag an inventory finds.
package com.gg.reader.api.dal;

import com.gg.reader.api.protocol.gx.LogBaseGJbInfo;

public interface HandlerTagGJbLog {
    void log(String readerName, LogBaseGJbInfo info);
}
