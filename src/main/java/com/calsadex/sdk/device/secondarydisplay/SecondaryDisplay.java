/*
 * Declares the type-20 secondary display, opened on a named port, that shows styled text or images
 * and can beep.
 */
package com.calsadex.sdk.device.secondarydisplay;

import com.calsadex.sdk.device.Device;

/**
 * SecondaryDisplay interface definition
 */
public abstract class SecondaryDisplay extends Device {

    public SecondaryDisplay() {
        // Set before any subclass constructor body runs.
        this.mType = 20;
    }

    public abstract int open(String port, int brd);

    public abstract int display(String text, int font, int align, boolean isBold, int color);

    public abstract int display(byte[] img, int offsetX, int offsetY);

    public abstract int display(byte[] img);

    public abstract int beep();

    public abstract int setBackgroundColor(int bc);

    public abstract int resetDisplay();
}
