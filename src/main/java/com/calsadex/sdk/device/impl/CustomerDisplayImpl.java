/*
 * Wraps the customer display binder that the manager holds for type 25, looked up once at
 * construction. close marks the device force-closed before the remote call, so the flag stays set
 * even when that call fails.
 */
package com.calsadex.sdk.device.impl;

import android.os.RemoteException;

import com.calsadex.sdk.device.Device;
import com.calsadex.sdk.device.aidl.ICustomerDisplay;

/**
 * The customer display (type 25): a Device whose close and status reach the ICustomerDisplay binder; a RemoteException gives -1.
 */
public class CustomerDisplayImpl extends Device {

    private ICustomerDisplay mDisplay;

    public CustomerDisplayImpl(DeviceManagerImpl holder) {
        // Set before the lookup below, which keys on it.
        mType = 25;
        mDisplay = ICustomerDisplay.Stub.asInterface(holder.getDeviceBinderByType(mType));
    }

    @Override
    public int close() {
        try {
            mbForceClosed = true;
            return mDisplay.close();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return -1;
    }

    @Override
    public int getStatus() {
        try {
            return mDisplay.getStatus();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return -1;
    }
}
