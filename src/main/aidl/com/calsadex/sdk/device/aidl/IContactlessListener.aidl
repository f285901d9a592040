package com.calsadex.sdk.device.aidl;

interface IContactlessListener {
    void onNotify(int arg, int outDataLen);
}
