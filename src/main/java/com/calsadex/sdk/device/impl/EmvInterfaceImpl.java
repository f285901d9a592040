package com.calsadex.sdk.device.impl;

import android.os.IBinder;

import com.calsadex.sdk.device.emv.EmvInterface;

/**
 * The EMV interface of one connection, on the kernel binder the service hands out. The manager
 * may build it before the connection is up, so the binder is asked for when first needed.
 */
public class EmvInterfaceImpl extends EmvInterface {

    private DeviceManagerImpl mHolder;

    private IBinder mEmvKernel;

    public EmvInterfaceImpl(DeviceManagerImpl holder) {
        mHolder = holder;
    }

    /** The kernel binder of this connection; null while the service gives none. */
    protected IBinder getEmvKernel() {
        if (mEmvKernel == null) {
            mEmvKernel = mHolder.getEmvKernelInterface();
        }
        return mEmvKernel;
    }
}
