/*
 * Wraps the cash box, type 16, with no typed device class. close and getStatus reach the ICashBox
 * binder; close also marks the device force-closed.
 */
package com.calsadex.sdk.device.impl;

import android.os.RemoteException;

import com.calsadex.sdk.device.Device;
import com.calsadex.sdk.device.aidl.ICashBox;

/**
 * The cash box (type 16): a Device whose close and status reach the ICashBox binder; a RemoteException gives -1.
 */
public class CashBoxImpl extends Device {

    private ICashBox mCashBox;

    public CashBoxImpl(DeviceManagerImpl holder) {
        // Set first because the binder lookup below keys on it.
        mType = 16;
        mCashBox = ICashBox.Stub.asInterface(holder.getDeviceBinderByType(mType));
    }

    @Override
    public int close() {
        try {
            mbForceClosed = true;
            return mCashBox.close();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return -1;
    }

    @Override
    public int getStatus() {
        try {
            return mCashBox.getStatus();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return -1;
    }
}
