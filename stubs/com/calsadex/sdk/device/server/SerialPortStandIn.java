/*
 * Stand-in for the terminal's serial ports (a device of the server app), not the real ones: each
 * port is looped back, so what is sent to it is what it receives.
 */
package com.calsadex.sdk.device.server;

import com.calsadex.sdk.device.aidl.ISerialPort;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

public class SerialPortStandIn extends ISerialPort.Stub {

    private final Map<Integer, ByteArrayOutputStream> ports = new HashMap<>();

    /** The options last set on each port: rate, bterm, sterm, parity. */
    public final Map<Integer, int[]> options = new HashMap<>();

    @Override
    public int serial_open(int inx) {
        ports.putIfAbsent(inx, new ByteArrayOutputStream());
        return 0;
    }

    @Override
    public int serial_close(int inx) {
        return ports.remove(inx) != null ? 0 : -1;
    }

    /** Hands back up to len of the bytes sent and not yet received; 0 when none wait. */
    @Override
    public int serial_recv(int inx, byte[] buffer, int len, int ms) {
        ByteArrayOutputStream port = ports.get(inx);
        if (port == null) return -1;
        byte[] pending = port.toByteArray();
        int n = Math.min(Math.min(len, buffer.length), pending.length);
        System.arraycopy(pending, 0, buffer, 0, n);
        port.reset();
        port.write(pending, n, pending.length - n);
        return n;
    }

    @Override
    public int serial_send(int inx, byte[] buffer, int len) {
        ByteArrayOutputStream port = ports.get(inx);
        if (port == null) return -1;
        port.write(buffer, 0, len);
        return len;
    }

    @Override
    public int set_options(int inx, int rate, int bterm, int sterm, int parity) {
        if (!ports.containsKey(inx)) return -1;
        options.put(inx, new int[]{rate, bterm, sterm, parity});
        return 0;
    }

    @Override
    public int open(String port, int inx) {
        return serial_open(inx);
    }

    @Override
    public int cancel(int inx) {
        return 0;
    }
}
