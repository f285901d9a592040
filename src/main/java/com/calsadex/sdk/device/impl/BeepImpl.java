/*
 * Forwards beep and adapter-status requests to the IBeep binder the manager holds for this
 * device's type code. Only these two calls reach the binder; no local state is kept.
 */
package com.calsadex.sdk.device.impl;

import android.os.RemoteException;

import com.calsadex.sdk.device.aidl.IBeep;
import com.calsadex.sdk.device.beep.Beep;

/**
 * Forwards each call to the IBeep binder; a RemoteException gives false or -1.
 */
public class BeepImpl extends Beep {

    private IBeep mBeep;

    public BeepImpl(DeviceManagerImpl holder) {
        mBeep = IBeep.Stub.asInterface(holder.getDeviceBinderByType(mType));
    }

    @Override
    public boolean beep(int pattern) {
        try {
            return mBeep.beep(pattern);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public int getAdapterStatus() {
        try {
            return mBeep.getAdapterStatus();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return -1;
    }
}
