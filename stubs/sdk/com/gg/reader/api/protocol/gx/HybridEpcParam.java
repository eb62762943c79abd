// Stand-in for the 6C part of the GX reader's mixed inventory: what to read from each 6C tag.
package com.gg.reader.api.protocol.gx;

public class HybridEpcParam {
    public ParamEpcReadTid readTid;
    public ParamEpcReadUserdata readUserdata;

    public void setReadTid(ParamEpcReadTid v) { readTid = v; }
    public void setReadUserdata(ParamEpcReadUserdata v) { readUserdata = v; }
}
