/*
 * Declares the PIN pad device, type 5, as abstract operations that a subclass fills in. Results
 * come back as int codes or byte arrays, except for PIN entry, whose outcome arrives through
 * OnInputResultListener; key presses reach an OnSendKeyListerner passed to open. Many operations
 * come in overloads, the longer ones adding an encryptMode argument.
 */
package com.calsadex.sdk.device.pinpad;

import android.os.Bundle;

import com.calsadex.sdk.device.Device;

/**
 * PinPad interface definition: keys, PIN entry, MAC and data encryption.
 */
public abstract class PinPad extends Device {

    public PinPad() {
        // Set in the constructor, so the type is in place before any subclass constructor body
        // runs.
        this.mType = 5;
    }

    /** Hears each key pressed on the pad. */
    public interface OnSendKeyListerner {
        void onSendKey(int nKey);
    }

    /** Hears the end of a PIN entry and its result. */
    public interface OnInputResultListener {
        void onInputResult(int retCode, byte[] data);
    }

    public abstract int open();

    /** Opens the pad so that key presses reach listener. */
    public abstract int open(OnSendKeyListerner listener);

    public abstract byte[] getSerialNo();

    public abstract int updateMasterKey(int masterIndex, byte[] key, byte[] kcvValue);

    /**
     * The longer form adds ptkId and encryptMode to the index, key and check value of the one
     * above.
     */
    public abstract int updateMasterKey(int ptkId, int masterIndex, byte[] key, byte[] kcvValue, int encryptMode);

    public abstract int updateUserKey(int masterIndex, int nKeyType, int workIndex, byte[] keyvalue);

    public abstract int updateUserKey(int masterIndex, int nKeyType, int workIndex, byte[] bMainKey,
                                      byte[] kcvValue, int encryptMode);

    /**
     * Two updatePTK overloads; the second adds usekeyIndex before seqno.
     */
    public abstract int updatePTK(int seqno, byte[] ptk, byte[] ptk_check, int encryptMode);

    public abstract int updatePTK(int usekeyIndex, int seqno, byte[] ptk, byte[] kcv, int encryptMode);

    public abstract int updateKey(int seqno, byte[] key, byte[] kcv, int encryptMode);

    public abstract int encryptData(int masterIndex, byte[] dataSrc, byte[] dataEncrypted);

    /**
     * These two overloads differ only in the second argument, boolean or int; an int literal there
     * selects the second.
     */
    public abstract int encryptData(int keyIndex, boolean encryptOrDecrypt, byte[] vec, byte[] data,
                                    byte[] encryptedData, int encryptMode);

    public abstract int encryptData(int keyIndex, int desType0Encrypt1Decrypt, byte[] vec, byte[] dataSrc,
                                    byte[] dataDes, int encryptMode);

    public abstract int calculateMac(int masterIndex, byte[] data, int encryptMode, byte[] mac);

    /**
     * The longer MAC overload adds vec and maccalType and takes keyIndex in place of masterIndex.
     */
    public abstract int calculateMac(int keyIndex, byte[] vec, byte[] data, int maccalType, byte[] macResult,
                                     int encryptMode);

    public abstract int showText(int nLineIndex, byte[] message, boolean displayImmediate);

    /**
     * Returns nothing, so the result reaches the caller only through listener's retCode and data.
     */
    public abstract void calculatePinBlock(int keyIndex, byte[] cardno, int timeout, int pinlen,
                                           OnInputResultListener listener);

    public abstract void calculatePinBlock(int workIndex, byte[] cardno, int timeout, int length, int encrypType,
                                           int flag, OnInputResultListener listener);

    /**
     * Unlike calculatePinBlock this returns an int as well as calling listener.
     */
    public abstract int calculateSpecialPinBlock(int keyIndex, byte[] cardno, int timeout, int pinlen, int ptFlag,
                                                 OnInputResultListener listener);

    public abstract int calculateOfflinePin(int keyId, int timeout, boolean voice, OnInputResultListener listener);

    /**
     * Takes the key as Module and Exponent strings instead of a key id.
     */
    public abstract int calculateOfflinePin(String Module, String Exponent, int timeout, boolean showTextImmediate,
                                            OnInputResultListener listener);

    public abstract int checkPlainOfflinePin(int timeout, boolean showTextImmediate, OnInputResultListener listener);

    public abstract int confirmInput();

    public abstract int cancleInput();

    public abstract int isKeyExist(int keyMode, int keyIndex, int encryptMode);

    public abstract int setPinLimit(byte[] vals);

    public abstract byte[] getKCV(int keyType, int keyId, int mode);

    public abstract int setPinViewStyle(Bundle b);

    public abstract int deleteMainKey(int index, int encryptMode);

    public abstract int formatKey();
}
