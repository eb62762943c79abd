// Stand-in for the GX reader's tag record: what one tag answered to an inventory (result 0 when every asked read succeeded).
package com.gg.reader.api.protocol.gx;

public class LogBaseTagInfo {
    public int result, rssi;
    public String epc, tid, userdata, reserved, epcData;

    public int getResult() { return result; }
    public int getRssi() { return rssi; }
    public String getEpc() { return epc; }
    public String getTid() { return tid; }
    public String getUserdata() { return userdata; }
    public String getReserved() { return reserved; }
    public String getEpcData() { return epcData; }
}
