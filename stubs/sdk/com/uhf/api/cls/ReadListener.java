// Stand-in for the SLR reader API's callback for tags found while reading.
package com.uhf.api.cls;

public interface ReadListener {
    void tagRead(Reader reader, Reader.TAGINFO[] infos);
}
