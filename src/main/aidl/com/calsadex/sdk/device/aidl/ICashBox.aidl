package com.calsadex.sdk.device.aidl;

interface ICashBox {
    int close();
    int getStatus();
}
