// Stand-in for the GX reader client's frame log callback.
package com.gg.reader.api.dal;

public interface HandlerDebugLog {
    void sendDebugLog(String s);

    void receiveDebugLog(String s);

    void crcErrorLog(String s);
}
