/*
 * Sends camera-scan configuration, scan and cancel to the ICameraScan binder found by this
 * device's type code. Each scan wraps the caller's listener in a new binder callback, so the
 * service reports its result through that callback, possibly after scan has returned.
 */
package com.calsadex.sdk.device.impl;

import android.os.Bundle;
import android.os.RemoteException;

import com.calsadex.sdk.device.aidl.ICameraListener;
import com.calsadex.sdk.device.aidl.ICameraScan;
import com.calsadex.sdk.device.barcode.CameraScan;

/**
 * Forwards each call to the ICameraScan binder; the scan result reaches the caller's
 * CameraListener. A RemoteException is logged and nothing is heard.
 */
public class CameraScanImpl extends CameraScan {

    private ICameraScan mCameraScan;

    public CameraScanImpl(DeviceManagerImpl holder) {
        mCameraScan = ICameraScan.Stub.asInterface(holder.getDeviceBinderByType(mType));
    }

    @Override
    public void setConfig(Bundle params) {
        try {
            mCameraScan.setConfig(params);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void scan(int timeout, final CameraListener camlistener) {
        try {
            mCameraScan.scan(timeout, new ICameraListener.Stub() {
                @Override
                public void onNotify(int evt, byte[] data) {
                    // A null listener is allowed; the service's result is then dropped.
                    if (camlistener != null) camlistener.onNotify(evt, data);
                }
            });
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void cancle() {
        try {
            // The interface's cancle is forwarded as the binder's cancel.
            mCameraScan.cancel();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
