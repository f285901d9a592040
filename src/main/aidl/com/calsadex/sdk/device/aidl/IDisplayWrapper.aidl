package com.calsadex.sdk.device.aidl;

interface IDisplayWrapper {
    int open(in byte[] port, int baudrate);
    int close();
    int showText(in byte[] text, int font, int align, boolean bold, int color);
    int showImage(in byte[] img, int offsetX, int offsetY);
    int beep();
    int setBackgroundColor(int color);
    int reset();
}
