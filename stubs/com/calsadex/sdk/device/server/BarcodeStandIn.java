/*
 * Stand-in for the terminal's barcode scanner (a device of the server app), not the real one: each
 * scan hands back the next code put into it.
 */
package com.calsadex.sdk.device.server;

import com.calsadex.sdk.device.aidl.IBarcode;

import java.util.ArrayDeque;
import java.util.Deque;

public class BarcodeStandIn extends IBarcode.Stub {

    /** Codes waiting to be scanned. */
    public final Deque<byte[]> codes = new ArrayDeque<>();

    private boolean opened;

    @Override
    public int open() {
        opened = true;
        return 0;
    }

    @Override
    public int close() {
        opened = false;
        return 0;
    }

    /** The next code, or null on a time-out (none waiting) or when not opened. */
    @Override
    public byte[] scan(int timeout) {
        return opened ? codes.poll() : null;
    }

    @Override
    public int cancel() {
        return 0;
    }
}
