/*
 * Stand-in for the terminal's PIN pad (a device of the server app), not the real one: it keeps the
 * keys loaded into it, hands back the key presses put into it, and computes PIN blocks (ISO 9564
 * format 0), MACs (CBC-MAC) and encryption with Triple DES under the loaded keys.
 */
package com.calsadex.sdk.device.server;

import android.os.Bundle;
import android.os.RemoteException;

import com.calsadex.sdk.device.aidl.IOnPinpadKeyListener;
import com.calsadex.sdk.device.aidl.IOnPinpadResultListener;
import com.calsadex.sdk.device.aidl.IPinPad;

import java.math.BigInteger;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class PinPadStandIn extends IPinPad.Stub {

    /** The keys the cardholder presses, as digits; a test or the example puts them in. */
    public String keyPresses = "";

    public String serialNo = "PINPAD-STAND-IN";

    /** Text shown on each line. */
    public final Map<Integer, String> shown = new HashMap<>();

    private final Map<Integer, byte[]> masterKeys = new HashMap<>();
    private final Map<Integer, byte[]> workKeys = new HashMap<>();

    @Override
    public int open() {
        return 0;
    }

    @Override
    public int close() {
        return 0;
    }

    @Override
    public int pinpadGetSerialNo(byte[] buffer) {
        byte[] sn = serialNo.getBytes();
        System.arraycopy(sn, 0, buffer, 0, sn.length);
        return sn.length;
    }

    /** Sends each key press to the listener. */
    @Override
    public int pinpadOpen(IOnPinpadKeyListener listener) throws RemoteException {
        for (char c : keyPresses.toCharArray()) listener.onSendKey(c);
        return 0;
    }

    /** A work key comes encrypted under the master key at masterIndex, or plain when there is none. */
    @Override
    public int pinpadDownloadWKey(int keyType, int masterIndex, int workIndex, byte[] key, byte[] kcv, int encryptMode) {
        byte[] master = masterKeys.get(masterIndex);
        byte[] plain = master == null ? key : crypt(master, false, null, key);
        if (plain == null) return -1;
        workKeys.put(workIndex, plain);
        return 0;
    }

    @Override
    public int pinpadDownloadMKey(int ptkId, int masterIndex, byte[] key, byte[] kcv, int encryptMode) {
        masterKeys.put(masterIndex, key.clone());
        return 0;
    }

    @Override
    public int pinpadDownloadPTK(int seqno, byte[] ptk, byte[] ptkCheck, int encryptMode) {
        return pinpadDownloadMKey(-1, seqno, ptk, ptkCheck, encryptMode);
    }

    @Override
    public int pinpadDownloadKey(int useKeyIndex, int seqno, int keyType, byte[] key, byte[] kcv, int encryptMode) {
        return pinpadDownloadWKey(keyType, useKeyIndex, seqno, key, kcv, encryptMode);
    }

    /** mode 0 encrypts, 1 decrypts; CBC with vec when one is given, else ECB. */
    @Override
    public int pinpadEncryptOrDecrypt(int keyIndex, int mode, int encryptMode, byte[] vec, byte[] src, byte[] dst) {
        byte[] out = crypt(key(keyIndex), mode == 0, vec, src);
        if (out == null) return -1;
        System.arraycopy(out, 0, dst, 0, Math.min(out.length, dst.length));
        return out.length;
    }

    /** CBC-MAC: the last block of the data encrypted in CBC mode. */
    @Override
    public int pinpadMacCalculate(int keyIndex, byte[] vec, byte[] data, int macType, byte[] mac, int encryptMode) {
        byte[] out = crypt(key(keyIndex), true, vec == null ? new byte[8] : vec, data);
        if (out == null) return -1;
        System.arraycopy(out, out.length - 8, mac, 0, Math.min(8, mac.length));
        return 8;
    }

    @Override
    public int pinpadShowText(int lineIndex, byte[] message, int displayImmediate) {
        shown.put(lineIndex, new String(message));
        return 0;
    }

    /** The key presses as an ISO 9564 format 0 PIN block over the card number, encrypted under keyIndex. */
    @Override
    public int pinpadGetPin(int keyIndex, byte[] cardNo, int timeout, int pinLen, int encryptType, int flag,
                            IOnPinpadResultListener listener) throws RemoteException {
        byte[] block = xor(pinField('0'), panField(new String(cardNo)));
        byte[] enc = crypt(key(keyIndex), true, null, block);
        listener.onInputResult(enc == null ? -1 : 0, enc);
        return 0;
    }

    @Override
    public int pinpadConfirmInput() {
        return 0;
    }

    /** Offline plain PIN: the key presses themselves. */
    @Override
    public int pinpadGetOfflinePin(int keyId, int timeout, int voice, IOnPinpadResultListener listener)
            throws RemoteException {
        listener.onInputResult(0, keyPresses.getBytes());
        return 0;
    }

    /** Offline enciphered PIN: the format 2 PIN block raised to exponent modulo module (hex), as RSA. */
    @Override
    public int pinpadGetEncOfflinePin(String module, String exponent, int timeout, int showTextImmediate,
                                      IOnPinpadResultListener listener) throws RemoteException {
        BigInteger n = new BigInteger(module, 16);
        byte[] enc = new BigInteger(1, pinField('2')).modPow(new BigInteger(exponent, 16), n).toByteArray();
        listener.onInputResult(0, enc);
        return 0;
    }

    @Override
    public int pinpadCheckPlainOfflinePin(int timeout, int showTextImmediate, IOnPinpadResultListener listener)
            throws RemoteException {
        return pinpadGetOfflinePin(0, timeout, 0, listener);
    }

    @Override
    public int pinpadSpecialPin(int keyIndex, byte[] cardNo, int timeout, int pinLen, int ptFlag,
                                IOnPinpadResultListener listener) throws RemoteException {
        return pinpadGetPin(keyIndex, cardNo, timeout, pinLen, 0, ptFlag, listener);
    }

    /** 0 when a key is loaded at keyIndex, else -1. */
    @Override
    public int isKeyExistBymode(int keyMode, int keyIndex, int encryptMode) {
        return key(keyIndex) != null ? 0 : -1;
    }

    @Override
    public int setPinLimit(byte[] vals) {
        return 0;
    }

    @Override
    public int pinpadCancleInput() {
        return 0;
    }

    /** Key check value: the first four bytes of eight zero bytes encrypted under the key. */
    @Override
    public int pinpadGetKCV(int keyType, int keyId, byte[] kcv, int mode) {
        byte[] out = crypt(key(keyId), true, null, new byte[8]);
        if (out == null) return -1;
        System.arraycopy(out, 0, kcv, 0, 4);
        return 4;
    }

    @Override
    public int pinpadSetPinStyle(Bundle style) {
        return 0;
    }

    @Override
    public int pinpadDeleteMainKey(int index, int encryptMode) {
        return masterKeys.remove(index) != null ? 0 : -1;
    }

    @Override
    public int pinpadFormatKey() {
        masterKeys.clear();
        workKeys.clear();
        return 0;
    }

    private byte[] key(int index) {
        byte[] work = workKeys.get(index);
        return work != null ? work : masterKeys.get(index);
    }

    /** Control digit, PIN length, PIN digits, then F to eight bytes. */
    private byte[] pinField(char control) {
        StringBuilder s = new StringBuilder().append(control).append(Integer.toHexString(keyPresses.length()))
                .append(keyPresses);
        while (s.length() < 16) s.append('F');
        return hex(s.toString());
    }

    /** Four zeros and the twelve card-number digits left of the check digit. */
    private static byte[] panField(String pan) {
        String digits = "000000000000" + pan.substring(0, pan.length() - 1);
        return hex("0000" + digits.substring(digits.length() - 12));
    }

    private static byte[] xor(byte[] a, byte[] b) {
        byte[] r = new byte[a.length];
        for (int i = 0; i < a.length; i++) r[i] = (byte) (a[i] ^ b[i]);
        return r;
    }

    private static byte[] hex(String s) {
        byte[] b = new byte[s.length() / 2];
        for (int i = 0; i < b.length; i++) b[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
        return b;
    }

    /** Triple DES over data zero-padded to whole blocks; a key of 8 or 16 bytes is stretched to 24. */
    private static byte[] crypt(byte[] key, boolean encrypt, byte[] vec, byte[] data) {
        if (key == null || data == null) return null;
        try {
            byte[] k = new byte[24];
            for (int i = 0; i < 24; i++) k[i] = key[i % (key.length == 24 ? 24 : key.length == 8 ? 8 : 16)];
            Cipher cipher = Cipher.getInstance(vec == null ? "DESede/ECB/NoPadding" : "DESede/CBC/NoPadding");
            int mode = encrypt ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE;
            SecretKeySpec spec = new SecretKeySpec(k, "DESede");
            if (vec == null) cipher.init(mode, spec);
            else cipher.init(mode, spec, new IvParameterSpec(Arrays.copyOf(vec, 8)));
            return cipher.doFinal(Arrays.copyOf(data, (data.length + 7) / 8 * 8));
        } catch (Exception e) {
            return null;
        }
    }
}
