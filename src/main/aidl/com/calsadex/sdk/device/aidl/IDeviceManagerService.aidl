package com.calsadex.sdk.device.aidl;

import com.calsadex.sdk.device.aidl.IDeviceManagerServiceListener;

interface IDeviceManagerService {
    String getServerVersion();
    void registerClient(IDeviceManagerServiceListener client, String packageName);
    void unregisterClient();
    IBinder getEmvKernelInterface();
    IBinder getDeviceBinderByType(int deviceType);
}
