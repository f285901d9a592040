package com.calsadex.sdk.device.aidl;

interface ICashBoxBase {
    int close();
    int getStatus();
}
