// Stand-in for the SLR reader API's callback for errors while reading.
package com.uhf.api.cls;

public interface ReadExceptionListener {
    void tagReadException(Reader reader, Reader.READER_ERR err);
}
