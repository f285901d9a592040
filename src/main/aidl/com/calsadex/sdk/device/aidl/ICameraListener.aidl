package com.calsadex.sdk.device.aidl;

interface ICameraListener {
    void onNotify(int evt, in byte[] data);
}
