/*
 * Stand-in for the terminal's network device (a device of the server app), not the real one: it
 * opens a real TCP socket to the host and port it is given and sends and receives on it.
 */
package com.calsadex.sdk.device.server;

import com.calsadex.sdk.device.aidl.INetWrapper;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.Map;

public class NetStandIn extends INetWrapper.Stub {

    private final Map<Integer, byte[]> options = new HashMap<>();
    private Socket socket;
    private boolean opened;

    /** The APN last set as default. */
    public String apn;

    @Override
    public int api_NetOpen(int commType) {
        opened = true;
        return 0;
    }

    @Override
    public int api_NetClose() {
        api_NetDisConnect(0);
        opened = false;
        return 0;
    }

    @Override
    public int api_NetSetOpt(int option, byte[] value, int size) {
        byte[] v = new byte[size];
        System.arraycopy(value, 0, v, 0, size);
        options.put(option, v);
        return 0;
    }

    /** Copies the option's value into value and returns its length, or -1 when it was never set. */
    @Override
    public int api_NetGetOpt(int option, byte[] value, int size) {
        byte[] v = options.get(option);
        if (v == null) return -1;
        int n = Math.min(size, v.length);
        System.arraycopy(v, 0, value, 0, n);
        return n;
    }

    @Override
    public int api_NetConnect(byte[] ip, int port, int timeoutMs) {
        if (!opened) return -1;
        try {
            socket = new Socket();
            socket.connect(new InetSocketAddress(new String(ip), port), timeoutMs);
            return 0;
        } catch (IOException e) {
            socket = null;
            return -1;
        }
    }

    @Override
    public int api_NetSend(byte[] buffer, int len, int timeoutMs) {
        if (socket == null) return -1;
        try {
            socket.getOutputStream().write(buffer, 0, len);
            socket.getOutputStream().flush();
            return len;
        } catch (IOException e) {
            return -1;
        }
    }

    /** The bytes read within timeoutMs, 0 on a time-out, -1 when closed. */
    @Override
    public int api_NetRecv(byte[] buffer, int len, int timeoutMs) {
        if (socket == null) return -1;
        try {
            socket.setSoTimeout(timeoutMs);
            return socket.getInputStream().read(buffer, 0, Math.min(len, buffer.length));
        } catch (SocketTimeoutException e) {
            return 0;
        } catch (IOException e) {
            return -1;
        }
    }

    /** 1 while connected, else 0. */
    @Override
    public int api_NetEvent(int type) {
        return socket != null && socket.isConnected() && !socket.isClosed() ? 1 : 0;
    }

    @Override
    public int api_NetDisConnect(int timeoutMs) {
        if (socket == null) return -1;
        try {
            socket.close();
        } catch (IOException e) {
            return -1;
        } finally {
            socket = null;
        }
        return 0;
    }

    @Override
    public int api_ApnDefault(String apn) {
        this.apn = apn;
        return 0;
    }
}
