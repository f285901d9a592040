package com.calsadex.sdk.device.aidl;

import com.calsadex.sdk.device.aidl.ISmartCardReaderForCardListener;
import com.calsadex.sdk.device.aidl.ISmartCardReaderListener;

interface ISmartCardReader {
    int open(int slot, ISmartCardReaderListener listener);
    int close(int slot);
    /** Returns the length of the answer-to-reset written into atr, or a negative error. */
    int powerOn(int slot, in byte[] config, out byte[] atr);
    int powerOff(int slot);
    int transmit(int slot, in byte[] inData, out byte[] outData);
    int setSlotVolt(int slot, byte volt);
    byte getSlotVolt(int slot);
    int[] getOpenedSlotIndexes();
    int waitForCard(int slot, int timeout);
    int listenForCard(int slot, int timeout, ISmartCardReaderForCardListener listener);
    int isCardReady(int slot);
    int queryMaxSlotNumber();
    int queryPresence(int slot);
    int lock(int slot);
    int unlock(int slot);
    void cancel(int slot);
    int verify(int slot, in byte[] password, int passwordLen);
    int read(int slot, int area, int offset, out byte[] buffer);
    int write(int slot, int area, int offset, in byte[] buffer);
    int getCardType(int slot);
    int setSpecialApdu(int isSpecialApdu);
}
