/*
 * Sends the barcode device's calls to the IBarcode binder that the manager holds for this device
 * type. open and close also keep the base class's mbForceClosed flag up to date. The interface's
 * cancle is forwarded as the binder's cancel.
 */
package com.calsadex.sdk.device.impl;

import android.os.RemoteException;

import com.calsadex.sdk.device.aidl.IBarcode;
import com.calsadex.sdk.device.barcode.Barcode;

/**
 * Forwards each call to the IBarcode binder; a RemoteException gives -1, or null for scan.
 */
public class BarcodeImpl extends Barcode {

    private IBarcode mBarcode;

    public BarcodeImpl(DeviceManagerImpl holder) {
        // Barcode's constructor has already run at this point, so mType holds the type code that
        // is used for the binder lookup.
        mBarcode = IBarcode.Stub.asInterface(holder.getDeviceBinderByType(mType));
    }

    @Override
    public int open() {
        try {
            // The flag changes before the remote call, so it is updated even when the call fails.
            mbForceClosed = false;
            return mBarcode.open();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return -1;
    }

    @Override
    public int close() {
        try {
            mbForceClosed = true;
            return mBarcode.close();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return -1;
    }

    @Override
    public byte[] scan(int timeout) {
        try {
            return mBarcode.scan(timeout);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public int cancle() {
        try {
            return mBarcode.cancel();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return -1;
    }
}
