/*
 * Stand-in for the terminal's secondary display (a device of the server app), not the real one: it
 * keeps what is shown on it, its background colour and its beeps.
 */
package com.calsadex.sdk.device.server;

import com.calsadex.sdk.device.aidl.IDisplayWrapper;

import java.util.ArrayList;
import java.util.List;

public class DisplayStandIn extends IDisplayWrapper.Stub {

    /** What is shown, one entry per text or image. */
    public final List<String> shown = new ArrayList<>();
    public int backgroundColor;
    public int beeps;
    private String port;

    @Override
    public int open(byte[] port, int baudrate) {
        this.port = new String(port);
        return 0;
    }

    @Override
    public int close() {
        return port != null ? 0 : -1;
    }

    /** The text arrives with a closing zero byte, as a C string. */
    @Override
    public int showText(byte[] text, int font, int align, boolean bold, int color) {
        if (port == null) return -1;
        int end = 0;
        while (end < text.length && text[end] != 0) end++;
        shown.add(new String(text, 0, end));
        return 0;
    }

    @Override
    public int showImage(byte[] img, int offsetX, int offsetY) {
        if (port == null) return -1;
        shown.add("[image " + img.length + " bytes at " + offsetX + "," + offsetY + "]");
        return 0;
    }

    @Override
    public int beep() {
        beeps++;
        return 0;
    }

    @Override
    public int setBackgroundColor(int color) {
        backgroundColor = color;
        return 0;
    }

    @Override
    public int reset() {
        shown.clear();
        backgroundColor = 0;
        return 0;
    }
}
