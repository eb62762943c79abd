// Stand-in for the SLR reader API's detailed error of the last command.
package com.uhf.api.cls;

public class ErrInfo {
    public int derrcode;
    public String errstr;
}
