package com.calsadex.sdk.device.aidl;

import com.calsadex.sdk.device.aidl.IContactlessListener;
import com.calsadex.sdk.device.aidl.IOnCardRemoveListener;

interface IContactlessCardReader {
    int open();
    int close();
    int waitForCard(int timeoutInSeconds);
    int cancel();
    void listenForCard(int cardMode, IContactlessListener listener);
    int sendCommand(int cmd, in byte[] data);
    /** Returns the length of the answer-to-reset written into atr, or a negative error. */
    int powerOn(in byte[] sendBuffer, out byte[] atr);
    int powerOff();
    int transmit(in byte[] inData, out byte[] outData);
    int transmitLength(int inDataLen, in byte[] inData, out byte[] outData);
    /** Writes SAK, ATQA0, ATQA1, then the UID into info; returns the count written. */
    int getCardInfo(out byte[] info);
    int getCardType();
    int verifyPinMifare(int blockAddr, int inDataLen, in byte[] inData);
    int readMifare(int blockAddr, int inDataLen, out byte[] outData);
    int writeMifare(int blockAddr, int inDataLen, in byte[] inData);
    int mifareOpValue(int blockAddr, int opType, int value, in byte[] password);
    int mifareTransfer(int blockAddr, int type);
    int mifareRestore(int blockAddr, int type);
    byte[] getUid();
    byte[] getAts();
    int waitRemove();
    void listenCardRemove(IOnCardRemoveListener listener);
    int verify(int sector, in byte[] password);
    int read(int address, int index, out byte[] buffer);
    int write(int address, int index, in byte[] buffer);
}
