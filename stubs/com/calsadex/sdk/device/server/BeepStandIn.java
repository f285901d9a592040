/*
 * Stand-in for the terminal's beeper (a device of the server app), not the real one: it keeps the
 * patterns it beeped, and beeps only while its adapter status is 0 (ready).
 */
package com.calsadex.sdk.device.server;

import com.calsadex.sdk.device.aidl.IBeep;

import java.util.ArrayList;
import java.util.List;

public class BeepStandIn extends IBeep.Stub {

    public final List<Integer> beeped = new ArrayList<>();

    /** 0 ready; a test or the example may set another status. */
    public int adapterStatus;

    @Override
    public boolean beep(int pattern) {
        if (adapterStatus != 0) return false;
        beeped.add(pattern);
        return true;
    }

    @Override
    public int getAdapterStatus() {
        return adapterStatus;
    }
}
