package com.calsadex.sdk.device.aidl;

interface IPrinterListener {
    void onPrintResult(int retCode);
}
