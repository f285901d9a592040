/*
 * Stand-in for the terminal's passbook printer (a device of the server app), not the real one: it
 * keeps each text printed with its page and row, and the paper's position.
 */
package com.calsadex.sdk.device.server;

import com.calsadex.sdk.device.aidl.IPassBookPrinter;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

public class PassBookPrinterStandIn extends IPassBookPrinter.Stub {

    /** Each text printed, as "page P row R: text". */
    public final List<String> printed = new ArrayList<>();

    /** Whether a passbook is in the printer; a test or the example puts one in. */
    public boolean paperIn = true;

    private boolean opened;
    private int row;

    @Override
    public int printer_open() {
        opened = true;
        return 0;
    }

    @Override
    public int printer_close() {
        opened = false;
        return 0;
    }

    /** 0 ready, 1 no passbook, -1 not opened. */
    @Override
    public int printer_status() {
        return !opened ? -1 : paperIn ? 0 : 1;
    }

    @Override
    public int printer_reset() {
        row = 0;
        return 0;
    }

    @Override
    public int printer_rejectPaper() {
        paperIn = false;
        row = 0;
        return 0;
    }

    /** The row the next text would go to, or -1 without a passbook. */
    @Override
    public int printer_get_position(int timeOut) {
        return paperIn ? row : -1;
    }

    @Override
    public int printer_print_in_position(int page, int row, byte[] text) {
        if (!opened || !paperIn) return -1;
        printed.add("page " + page + " row " + row + ": " + new String(text, Charset.forName("gbk")));
        this.row = row + 1;
        return 0;
    }
}
