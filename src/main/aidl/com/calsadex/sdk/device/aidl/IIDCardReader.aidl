package com.calsadex.sdk.device.aidl;

interface IIDCardReader {
    int open(in byte[] param, int baudrate);
    int close();
    int getCardInfo(out byte[] rawData);
    int cancle();
    int waitForCard(int timeout);
}
