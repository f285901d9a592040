/*
 * Stand-in for the terminal's ID card reader (a device of the server app), not the real one: it
 * hands back the raw card data put into it.
 */
package com.calsadex.sdk.device.server;

import com.calsadex.sdk.device.aidl.IIDCardReader;

public class IDCardReaderStandIn extends IIDCardReader.Stub {

    /** The raw data of the card on the reader: null when there is none. */
    public byte[] card;

    private boolean opened;

    @Override
    public int open(byte[] param, int baudrate) {
        opened = true;
        return 0;
    }

    @Override
    public int close() {
        opened = false;
        return 0;
    }

    @Override
    public int getCardInfo(byte[] rawData) {
        if (!opened || card == null) return -1;
        int n = Math.min(card.length, rawData.length);
        System.arraycopy(card, 0, rawData, 0, n);
        return n;
    }

    @Override
    public int cancle() {
        return 0;
    }

    /** 0 when a card is on the reader, -1 (time-out) when none is. */
    @Override
    public int waitForCard(int timeout) {
        return opened && card != null ? 0 : -1;
    }
}
