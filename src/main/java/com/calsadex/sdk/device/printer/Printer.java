package com.calsadex.sdk.device.printer;

import android.graphics.Bitmap;
import android.os.Bundle;

import com.calsadex.sdk.device.Device;
import com.calsadex.sdk.device.aidl.IPrinterListener;

/**
 * Printer interface definition: items are queued with the add calls, then printed by start.
 */
public abstract class Printer extends Device {

    public Printer() {
        this.mType = 2;
    }

    public abstract int open();

    /** Prints raw data at once. */
    public abstract int print(byte[] data);

    /** Prints the queued items; the listener hears the result. */
    public abstract int start(IPrinterListener listener);

    public abstract int setConfig(Bundle config);

    public abstract int addStr(String str, int fontSize, boolean bold);

    public abstract int addStr(String str, int fontSize, boolean bold, int align);

    public abstract int addImg(byte[] data);

    public abstract int addImg(Bitmap bitmap);

    public abstract int addFeedPaper(int value, int unit);

    public abstract int addCutPaper();

    public abstract int addBarCode(String text);

    public abstract int addQrCode(String text);
}
