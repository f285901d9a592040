package com.calsadex.sdk.device.aidl;

interface IBeep {
    boolean beep(int pattern);
    int getAdapterStatus();
}
