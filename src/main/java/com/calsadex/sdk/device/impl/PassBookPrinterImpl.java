/*
 * Forwards each passbook printer operation to a remote printer interface fetched from the device
 * manager using the inherited device type. Every method returns the remote call's value unchanged.
 * Any exception, including a null proxy, is swallowed silently and turned into -1, so callers
 * cannot tell a remote failure from a -1 returned by the service.
 */
package com.calsadex.sdk.device.impl;

import com.calsadex.sdk.device.aidl.IPassBookPrinter;
import com.calsadex.sdk.device.printer.PassBookPrinter;

public class PassBookPrinterImpl extends PassBookPrinter {
    private String TAG = "CPos" + PassBookPrinterImpl.class.getSimpleName();
    private DeviceManagerImpl mHolder;
    private IPassBookPrinter mPassBookPrinter = null;

    public PassBookPrinterImpl(DeviceManagerImpl holder) {
        mHolder = holder;
        // mType is inherited; the binder it selects must implement the passbook printer interface.
        mPassBookPrinter = IPassBookPrinter.Stub.asInterface(holder.getDeviceBinderByType(mType));
    }

    @Override
    public int close() {
        try {
            return mPassBookPrinter.printer_close();
        } catch (Exception e) {
        }
        return -1;
    }

    @Override
    public int getStatus() {
        try {
            return mPassBookPrinter.printer_status();
        } catch (Exception e) {
        }
        return -1;
    }

    @Override
    public int open() {
        try {
            return mPassBookPrinter.printer_open();
        } catch (Exception e) {
        }
        return -1;
    }

    @Override
    public int reset() {
        try {
            return mPassBookPrinter.printer_reset();
        } catch (Exception e) {
        }
        return -1;
    }

    @Override
    public int rejectPaper() {
        try {
            return mPassBookPrinter.printer_rejectPaper();
        } catch (Exception e) {
        }
        return -1;
    }

    @Override
    public int getPosition(int timeOut) {
        try {
            // The timeout is passed through unchanged to the remote call.
            return mPassBookPrinter.printer_get_position(timeOut);
        } catch (Exception e) {
        }
        return -1;
    }

    @Override
    public int printInPosition(int nPage, int nRow, byte[] ptrStr) {
        try {
            // Page, row and the bytes to print go through as given; no range or null checks are
            // made here.
            return mPassBookPrinter.printer_print_in_position(nPage, nRow, ptrStr);
        } catch (Exception e) {
        }
        return -1;
    }
}
