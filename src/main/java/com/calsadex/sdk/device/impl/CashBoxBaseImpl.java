/*
 * Wraps the cash box base, type 19, which has no typed device class. Only close and getStatus are
 * overridden, and both go to the ICashBoxBase binder.
 */
package com.calsadex.sdk.device.impl;

import android.os.RemoteException;

import com.calsadex.sdk.device.Device;
import com.calsadex.sdk.device.aidl.ICashBoxBase;

/**
 * The cash box base (type 19): a Device whose close and status reach the ICashBoxBase binder; a RemoteException gives -1.
 */
public class CashBoxBaseImpl extends Device {

    private ICashBoxBase mCashBoxBase;

    public CashBoxBaseImpl(DeviceManagerImpl holder) {
        // mType has to be set before the lookup on the next line, because the lookup uses it.
        mType = 19;
        mCashBoxBase = ICashBoxBase.Stub.asInterface(holder.getDeviceBinderByType(mType));
    }

    @Override
    public int close() {
        try {
            mbForceClosed = true;
            return mCashBoxBase.close();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return -1;
    }

    @Override
    public int getStatus() {
        try {
            return mCashBoxBase.getStatus();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return -1;
    }
}
