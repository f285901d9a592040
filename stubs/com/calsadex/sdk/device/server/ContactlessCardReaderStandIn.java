/*
 * Stand-in for the terminal's contactless card reader (a device of the server app), not the real
 * one: the card in the field is the ATR, UID, ATS and blocks put into it; it answers every APDU
 * with the response put in, and keeps Mifare blocks behind the sector key. Value operations use
 * Mifare's own codes: 0xC1 increments, 0xC0 decrements.
 */
package com.calsadex.sdk.device.server;

import android.os.RemoteException;

import com.calsadex.sdk.device.aidl.IContactlessCardReader;
import com.calsadex.sdk.device.aidl.IContactlessListener;
import com.calsadex.sdk.device.aidl.IOnCardRemoveListener;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class ContactlessCardReaderStandIn extends IContactlessCardReader.Stub {

    /** The card in the field: null when there is none. */
    public byte[] atr;
    public byte[] uid = {};
    public byte[] ats = {};
    public byte sak = 0x08;
    public byte[] atqa = {0x04, 0x00};
    public int cardType = 0x02;
    /** The card's answer to every APDU. */
    public byte[] response = {(byte) 0x90, 0x00};
    /** The Mifare key of every sector. */
    public byte[] sectorKey = {(byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF};
    /** The card's 16-byte blocks by address. */
    public final Map<Integer, byte[]> blocks = new HashMap<>();

    private boolean powered;
    private int authSector = -1;
    private int valueBuffer;
    private IOnCardRemoveListener removeListener;

    @Override
    public int open() {
        return 0;
    }

    @Override
    public int close() {
        powered = false;
        return 0;
    }

    /** 0 when a card is in the field, -1 (time-out) when none is. */
    @Override
    public int waitForCard(int timeoutInSeconds) {
        return atr != null ? 0 : -1;
    }

    @Override
    public int cancel() {
        return 0;
    }

    /** Tells the listener 0 and the ATR's length when a card is in the field, else -1 and 0. */
    @Override
    public void listenForCard(int cardMode, IContactlessListener listener) throws RemoteException {
        listener.onNotify(waitForCard(0), atr == null ? 0 : atr.length);
    }

    @Override
    public int sendCommand(int cmd, byte[] data) {
        return 0;
    }

    @Override
    public int powerOn(byte[] sendBuffer, byte[] atr) {
        if (this.atr == null) return -1;
        System.arraycopy(this.atr, 0, atr, 0, this.atr.length);
        powered = true;
        return this.atr.length;
    }

    @Override
    public int powerOff() {
        powered = false;
        authSector = -1;
        return 0;
    }

    @Override
    public int transmit(byte[] inData, byte[] outData) {
        if (!powered) return -1;
        System.arraycopy(response, 0, outData, 0, response.length);
        return response.length;
    }

    @Override
    public int transmitLength(int inDataLen, byte[] inData, byte[] outData) {
        return transmit(Arrays.copyOf(inData, inDataLen), outData);
    }

    @Override
    public int getCardInfo(byte[] info) {
        if (atr == null) return -1;
        info[0] = sak;
        info[1] = atqa[0];
        info[2] = atqa[1];
        System.arraycopy(uid, 0, info, 3, uid.length);
        return 3 + uid.length;
    }

    @Override
    public int getCardType() {
        return atr != null ? cardType : -1;
    }

    @Override
    public int verifyPinMifare(int blockAddr, int inDataLen, byte[] inData) {
        return verify(blockAddr / 4, Arrays.copyOf(inData, inDataLen));
    }

    @Override
    public int readMifare(int blockAddr, int inDataLen, byte[] outData) {
        return read(blockAddr, 0, outData);
    }

    @Override
    public int writeMifare(int blockAddr, int inDataLen, byte[] inData) {
        return write(blockAddr, 0, Arrays.copyOf(inData, inDataLen));
    }

    /** Loads the value block, adds or takes value, and keeps the result until transfer. */
    @Override
    public int mifareOpValue(int blockAddr, int opType, int value, byte[] password) {
        if (authSector != blockAddr / 4) return -1;
        int current = ByteBuffer.wrap(block(blockAddr)).order(ByteOrder.LITTLE_ENDIAN).getInt();
        valueBuffer = opType == 0xC0 ? current - value : current + value;
        return 0;
    }

    @Override
    public int mifareTransfer(int blockAddr, int type) {
        if (authSector != blockAddr / 4) return -1;
        ByteBuffer.wrap(block(blockAddr)).order(ByteOrder.LITTLE_ENDIAN).putInt(valueBuffer);
        return 0;
    }

    @Override
    public int mifareRestore(int blockAddr, int type) {
        if (authSector != blockAddr / 4) return -1;
        valueBuffer = ByteBuffer.wrap(block(blockAddr)).order(ByteOrder.LITTLE_ENDIAN).getInt();
        return 0;
    }

    @Override
    public byte[] getUid() {
        return atr != null ? uid : null;
    }

    @Override
    public byte[] getAts() {
        return atr != null ? ats : null;
    }

    /** Takes the card out of the field and tells the listener given before. */
    @Override
    public int waitRemove() throws RemoteException {
        atr = null;
        powered = false;
        if (removeListener != null) removeListener.onRemove();
        return 0;
    }

    @Override
    public void listenCardRemove(IOnCardRemoveListener listener) {
        removeListener = listener;
    }

    @Override
    public int verify(int sector, byte[] password) {
        authSector = atr != null && Arrays.equals(password, sectorKey) ? sector : -1;
        return authSector == sector ? 0 : -1;
    }

    @Override
    public int read(int address, int index, byte[] buffer) {
        if (authSector != address / 4) return -1;
        byte[] b = block(address);
        System.arraycopy(b, 0, buffer, 0, Math.min(b.length, buffer.length));
        return b.length;
    }

    @Override
    public int write(int address, int index, byte[] buffer) {
        if (authSector != address / 4) return -1;
        System.arraycopy(buffer, 0, block(address), 0, Math.min(16, buffer.length));
        return 0;
    }

    private byte[] block(int address) {
        return blocks.computeIfAbsent(address, a -> new byte[16]);
    }
}
