// Stand-in for the GX reader protocol's tag commands: the parameters an inventory, read, write, lock or kill carries.
package com.gg.reader.api.protocol.gx;

public class TagMessage extends Message {
    public long antennaEnable;
    public int inventoryMode, area, start, mode, lockIndex, lockParam;
    public String hexPassword, hexWriteData, hexMatchTid;
    public ParamEpcFilter filter;
    public ParamEpcReadTid readTid;
    public ParamEpcReadUserdata readUserdata;
    public ParamEpcReadReserved readReserved;
    public ParamEpcReadEpc readEpc;
    public ParamFastId fastId;

    public void setAntennaEnable(long v) { antennaEnable = v; }
    public void setInventoryMode(int v) { inventoryMode = v; }
    public void setArea(int v) { area = v; }
    public void setStart(int v) { start = v; }
    public void setMode(int v) { mode = v; }
    public void setLockIndex(int v) { lockIndex = v; }
    public void setLockParam(int v) { lockParam = v; }
    public void setHexPassword(String v) { hexPassword = v; }
    public void setHexWriteData(String v) { hexWriteData = v; }
    public void setHexMatchTid(String v) { hexMatchTid = v; }
    public void setFilter(ParamEpcFilter v) { filter = v; }
    public void setReadTid(ParamEpcReadTid v) { readTid = v; }
    public void setReadUserdata(ParamEpcReadUserdata v) { readUserdata = v; }
    public void setReadReserved(ParamEpcReadReserved v) { readReserved = v; }
    public void setReadEpc(ParamEpcReadEpc v) { readEpc = v; }
    public void setParamFastId(ParamFastId v) { fastId = v; }
}
