// Stand-in for the GX reader protocol's tag filter: only tags whose bank holds hexData at bitStart answer.
package com.gg.reader.api.protocol.gx;

public class ParamEpcFilter {
    public int area, bitStart, bitLength;
    public String hexData;

    public ParamEpcFilter() {
    }

    public ParamEpcFilter(int area, int bitStart, int bitLength, String hexData) {
        this.area = area;
        this.bitStart = bitStart;
        this.bitLength = bitLength;
        this.hexData = hexData;
    }

    public void setArea(int v) { area = v; }
    public void setBitStart(int v) { bitStart = v; }
    public void setBitLength(int v) { bitLength = v; }
    public void setHexData(String v) { hexData = v; }
}
