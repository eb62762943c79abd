// Stand-in for the UHF reader SDK's device key info: where the handheld's UHF module is wired.
package com.uhf.base;

public class KeyInfo {
    public String getSerialPortName() {
        return "/dev/ttyS1";
    }
}
