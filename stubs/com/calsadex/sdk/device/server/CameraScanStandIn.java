/*
 * Stand-in for the terminal's camera scanner (a device of the server app), not the real one: each
 * scan tells the listener the next code put into it (event 0), or a time-out (event -1, no data).
 */
package com.calsadex.sdk.device.server;

import android.os.Bundle;
import android.os.RemoteException;

import com.calsadex.sdk.device.aidl.ICameraListener;
import com.calsadex.sdk.device.aidl.ICameraScan;

import java.util.ArrayDeque;
import java.util.Deque;

public class CameraScanStandIn extends ICameraScan.Stub {

    /** Codes waiting to be scanned. */
    public final Deque<byte[]> codes = new ArrayDeque<>();

    /** The configuration last set. */
    public Bundle config;

    @Override
    public void setConfig(Bundle params) {
        config = params;
    }

    @Override
    public void scan(int timeout, ICameraListener listener) throws RemoteException {
        byte[] code = codes.poll();
        listener.onNotify(code != null ? 0 : -1, code);
    }

    @Override
    public void cancel() {
    }
}
