// Stand-in for the GX reader client's callback at the end of a ISO 18000-6B inventory.
package com.gg.reader.api.dal;

import com.gg.reader.api.protocol.gx.LogBase6bOver;

public interface HandlerTag6bOver {
    void log(String readerName, LogBase6bOver info);
}
