// Stand-in for the serial port library; no real device: nothing is wired to the port, so writes go nowhere and nothing is received.
package android.serialport;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;

public class SerialPort {
    private final InputStream in = InputStream.nullInputStream();
    private final OutputStream out = OutputStream.nullOutputStream();

    public SerialPort(File device, int baudRate, int flags) {
    }

    public InputStream getInputStream() {
        return in;
    }

    public OutputStream getOutputStream() {
        return out;
    }

    public void close() {
    }
}
