package com.calsadex.sdk.device.aidl;

import android.os.Bundle;
import com.calsadex.sdk.device.aidl.IOnPinpadKeyListener;
import com.calsadex.sdk.device.aidl.IOnPinpadResultListener;

interface IPinPad {
    int open();
    int close();
    int pinpadGetSerialNo(out byte[] buffer);
    int pinpadOpen(IOnPinpadKeyListener listener);
    int pinpadDownloadWKey(int keyType, int masterIndex, int workIndex, in byte[] key, in byte[] kcv, int encryptMode);
    int pinpadDownloadMKey(int ptkId, int masterIndex, in byte[] key, in byte[] kcv, int encryptMode);
    int pinpadDownloadPTK(int seqno, in byte[] ptk, in byte[] ptkCheck, int encryptMode);
    int pinpadDownloadKey(int useKeyIndex, int seqno, int keyType, in byte[] key, in byte[] kcv, int encryptMode);
    int pinpadEncryptOrDecrypt(int keyIndex, int mode, int encryptMode, in byte[] vec, in byte[] src, out byte[] dst);
    int pinpadMacCalculate(int keyIndex, in byte[] vec, in byte[] data, int macType, out byte[] mac, int encryptMode);
    int pinpadShowText(int lineIndex, in byte[] message, int displayImmediate);
    int pinpadGetPin(int keyIndex, in byte[] cardNo, int timeout, int pinLen, int encryptType, int flag, IOnPinpadResultListener listener);
    int pinpadConfirmInput();
    int pinpadGetOfflinePin(int keyId, int timeout, int voice, IOnPinpadResultListener listener);
    int pinpadGetEncOfflinePin(String module, String exponent, int timeout, int showTextImmediate, IOnPinpadResultListener listener);
    int pinpadCheckPlainOfflinePin(int timeout, int showTextImmediate, IOnPinpadResultListener listener);
    int pinpadSpecialPin(int keyIndex, in byte[] cardNo, int timeout, int pinLen, int ptFlag, IOnPinpadResultListener listener);
    int isKeyExistBymode(int keyMode, int keyIndex, int encryptMode);
    int setPinLimit(in byte[] vals);
    int pinpadCancleInput();
    int pinpadGetKCV(int keyType, int keyId, out byte[] kcv, int mode);
    int pinpadSetPinStyle(in Bundle style);
    int pinpadDeleteMainKey(int index, int encryptMode);
    int pinpadFormatKey();
}
