package com.calsadex.sdk.device.aidl;

interface ISmartCardReaderListener {
    void onNotify(int status, int property);
}
