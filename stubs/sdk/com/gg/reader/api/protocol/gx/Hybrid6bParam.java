// Stand-in for the 6B part of the GX reader's mixed inventory: what to read from each 6B tag.
package com.gg.reader.api.protocol.gx;

public class Hybrid6bParam {
    public int area;
    public Param6bReadUserdata readUserdata;

    public void setArea(int v) { area = v; }
    public void setReadUserdata(Param6bReadUserdata v) { readUserdata = v; }
}
