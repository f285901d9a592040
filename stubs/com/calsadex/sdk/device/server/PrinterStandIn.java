/*
 * Stand-in for the terminal's printer (a device of the server app), not the real one: it queues
 * what it is given and, on start, writes the job as text lines to target/stand-in/printer.txt
 * (the property stub.dir names another folder) and tells the listener.
 */
package com.calsadex.sdk.device.server;

import android.os.Bundle;
import android.os.RemoteException;

import com.calsadex.sdk.device.aidl.IPrinter;
import com.calsadex.sdk.device.aidl.IPrinterListener;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

public class PrinterStandIn extends IPrinter.Stub {

    private final List<String> queue = new ArrayList<>();

    /** The lines of every job printed so far. */
    public final List<String> printed = new ArrayList<>();

    private boolean opened;
    private int align;

    @Override
    public int open() {
        opened = true;
        return 0;
    }

    @Override
    public int close() {
        opened = false;
        return 0;
    }

    /** Raw data printed at once, as GBK text. */
    @Override
    public int printData(byte[] data) {
        if (!opened) return -1;
        return write(List.of(new String(data, Charset.forName("gbk"))));
    }

    /** 0 ready, -1 not opened. */
    @Override
    public int queryStatus() {
        return opened ? 0 : -1;
    }

    @Override
    public int start(IPrinterListener listener) throws RemoteException {
        int ret = opened ? write(queue) : -1;
        queue.clear();
        if (listener != null) listener.onPrintResult(ret);
        return ret;
    }

    @Override
    public int setConfig2(Bundle config) {
        align = config.getInt("align", align);
        return 0;
    }

    @Override
    public int addStr(byte[] text, int fontSize, int bold) {
        String line = new String(text, Charset.forName("gbk"));
        queue.add((align == 1 ? "    " : align == 2 ? "        " : "") + line
                + (bold == 1 ? "  [bold]" : "") + "  [size " + fontSize + "]");
        return 0;
    }

    @Override
    public int addImg(byte[] data) {
        queue.add("[image " + data.length + " bytes]");
        return 0;
    }

    @Override
    public int addGoPaper(int value, int unit) {
        queue.add("[feed " + value + " unit " + unit + "]");
        return 0;
    }

    @Override
    public int addCutPaper() {
        queue.add("[cut]");
        return 0;
    }

    @Override
    public int addBarCode(String text) {
        queue.add("[barcode " + text + "]");
        return 0;
    }

    @Override
    public int addQrCode(String text) {
        queue.add("[qrcode " + text + "]");
        return 0;
    }

    private int write(List<String> lines) {
        File dir = new File(System.getProperty("stub.dir", "target/stand-in"));
        dir.mkdirs();
        try (FileWriter out = new FileWriter(new File(dir, "printer.txt"), true)) {
            for (String line : lines) out.write(line + "\n");
        } catch (IOException e) {
            return -1;
        }
        printed.addAll(lines);
        return 0;
    }
}
