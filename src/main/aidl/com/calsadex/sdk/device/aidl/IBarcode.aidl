package com.calsadex.sdk.device.aidl;

interface IBarcode {
    int open();
    int close();
    byte[] scan(int timeout);
    int cancel();
}
