// Stand-in for the GX reader client's callback for each ISO 18000-6B tag an inventory finds.
package com.gg.reader.api.dal;

import com.gg.reader.api.protocol.gx.LogBase6bInfo;

public interface HandlerTag6bLog {
    void log(String readerName, LogBase6bInfo info);
}
