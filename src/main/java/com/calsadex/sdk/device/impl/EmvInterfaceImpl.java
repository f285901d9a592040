package com.calsadex.sdk.device.impl;

import android.os.IBinder;

import com.calsadex.sdk.device.emv.EmvInterface;

/**
 * The EMV interface of one connection, on the kernel binder the service hands out.
 */
public class EmvInterfaceImpl extends EmvInterface {

    private DeviceManagerImpl mHolder;

    private IBinder mEmvKernel;

    public EmvInterfaceImpl(DeviceManagerImpl holder) {
        mHolder = holder;
        mEmvKernel = holder.getEmvKernelInterface();
    }
}
