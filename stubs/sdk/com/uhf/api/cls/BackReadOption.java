// Stand-in for the SLR reader API's options of a background (continuous) read.
package com.uhf.api.cls;

public class BackReadOption {
    public boolean IsFastRead;
    public short ReadDuration;
    public int ReadInterval;
    public int FastReadDutyRation;
    public Reader.TagMetaFlags TMFlags = new Reader.TagMetaFlags();
}
