/*
 * Stand-in for the terminal's smart card reader (a device of the server app), not the real one:
 * the card in a slot is the ATR put into cards; it answers every APDU with the response put in,
 * and as a memory card reads and writes its memory after the right password.
 */
package com.calsadex.sdk.device.server;

import android.os.RemoteException;

import com.calsadex.sdk.device.aidl.ISmartCardReader;
import com.calsadex.sdk.device.aidl.ISmartCardReaderForCardListener;
import com.calsadex.sdk.device.aidl.ISmartCardReaderListener;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeSet;

public class SmartCardReaderStandIn extends ISmartCardReader.Stub {

    /** The ATR of the card in each slot; a test or the example puts cards in. */
    public final Map<Integer, byte[]> cards = new HashMap<>();
    /** The card's answer to every APDU. */
    public byte[] response = {(byte) 0x90, 0x00};
    /** The last APDU the card was sent. */
    public byte[] lastCommand;
    public byte[] memory = new byte[256];
    public byte[] password = {(byte) 0xFF, (byte) 0xFF, (byte) 0xFF};
    public int cardType = 0;
    public int slotCount = 2;

    private final TreeSet<Integer> opened = new TreeSet<>();
    private final TreeSet<Integer> powered = new TreeSet<>();
    private final Map<Integer, Byte> volts = new HashMap<>();
    private boolean verified;

    /** Tells the listener whether a card is present (1) or not (0). */
    @Override
    public int open(int slot, ISmartCardReaderListener listener) throws RemoteException {
        if (slot < 0 || slot >= slotCount) return -1;
        opened.add(slot);
        if (listener != null) listener.onNotify(queryPresence(slot), 0);
        return 0;
    }

    @Override
    public int close(int slot) {
        powered.remove(slot);
        return opened.remove(slot) ? 0 : -1;
    }

    @Override
    public int powerOn(int slot, byte[] config, byte[] atr) {
        byte[] card = cards.get(slot);
        if (!opened.contains(slot) || card == null) return -1;
        System.arraycopy(card, 0, atr, 0, card.length);
        powered.add(slot);
        verified = false;
        return card.length;
    }

    @Override
    public int powerOff(int slot) {
        return powered.remove(slot) ? 0 : -1;
    }

    @Override
    public int transmit(int slot, byte[] inData, byte[] outData) {
        if (!powered.contains(slot)) return -1;
        lastCommand = inData.clone();
        System.arraycopy(response, 0, outData, 0, response.length);
        return response.length;
    }

    @Override
    public int setSlotVolt(int slot, byte volt) {
        volts.put(slot, volt);
        return 0;
    }

    @Override
    public byte getSlotVolt(int slot) {
        return volts.getOrDefault(slot, (byte) 0);
    }

    @Override
    public int[] getOpenedSlotIndexes() {
        return opened.stream().mapToInt(Integer::intValue).toArray();
    }

    /** 0 when a card is in the slot, -1 (time-out) when none is. */
    @Override
    public int waitForCard(int slot, int timeout) {
        return cards.containsKey(slot) ? 0 : -1;
    }

    /** Tells the listener the presence, 0 or the time-out -1, and the ATR's length. */
    @Override
    public int listenForCard(int slot, int timeout, ISmartCardReaderForCardListener listener) throws RemoteException {
        byte[] card = cards.get(slot);
        listener.onNotify(queryPresence(slot), waitForCard(slot, timeout), card == null ? 0 : card.length);
        return 0;
    }

    @Override
    public int isCardReady(int slot) {
        return powered.contains(slot) ? 1 : 0;
    }

    @Override
    public int queryMaxSlotNumber() {
        return slotCount;
    }

    @Override
    public int queryPresence(int slot) {
        return cards.containsKey(slot) ? 1 : 0;
    }

    @Override
    public int lock(int slot) {
        return opened.contains(slot) ? 0 : -1;
    }

    @Override
    public int unlock(int slot) {
        return opened.contains(slot) ? 0 : -1;
    }

    @Override
    public void cancel(int slot) {
    }

    @Override
    public int verify(int slot, byte[] password, int passwordLen) {
        byte[] given = new byte[passwordLen];
        System.arraycopy(password, 0, given, 0, passwordLen);
        verified = powered.contains(slot) && java.util.Arrays.equals(given, this.password);
        return verified ? 0 : -1;
    }

    @Override
    public int read(int slot, int area, int offset, byte[] buffer) {
        if (!powered.contains(slot)) return -1;
        int n = Math.max(0, Math.min(buffer.length, memory.length - offset));
        System.arraycopy(memory, offset, buffer, 0, n);
        return n;
    }

    @Override
    public int write(int slot, int area, int offset, byte[] buffer) {
        if (!verified || offset + buffer.length > memory.length) return -1;
        System.arraycopy(buffer, 0, memory, offset, buffer.length);
        return buffer.length;
    }

    @Override
    public int getCardType(int slot) {
        return cards.containsKey(slot) ? cardType : -1;
    }

    @Override
    public int setSpecialApdu(int isSpecialApdu) {
        return 0;
    }
}
