package com.calsadex.sdk.device.aidl;

interface ISmartCardReaderForCardListener {
    void onNotify(int status, int returnCode, int atr);
}
