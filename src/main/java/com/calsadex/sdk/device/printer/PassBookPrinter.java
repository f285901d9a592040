package com.calsadex.sdk.device.printer;

import com.calsadex.sdk.device.Device;

/**
 * PassBookPrinter interface definition
 */
public abstract class PassBookPrinter extends Device {

    public PassBookPrinter() {
        this.mType = 13;
    }

    public abstract int open();

    public abstract int reset();

    /** Ejects the passbook. */
    public abstract int rejectPaper();

    /** Waits for a passbook and reports where it stands. */
    public abstract int getPosition(int timeOut);

    public abstract int printInPosition(int nPage, int nRow, byte[] ptrStr);
}
