package com.calsadex.sdk.device.aidl;

import android.graphics.Bitmap;
import com.calsadex.sdk.device.aidl.IFingerPrintListener;

interface IFingerPrint {
    int open(int commType, String commPort, String keyCode, IFingerPrintListener listener);
    int close();
    int getSensorType(out int[] sensorType);
    int enroll(int fpId, long timeout);
    int getNextID();
    int deleteFinger(int fpId);
    int deleteAllFinger();
    int getAllFingers();
    byte[] getSN();
    byte[] getImage(long timeout, int quality);
    Bitmap PTBitmapFromRaw(in byte[] raw);
    byte[] getFingerTemplate(int timeout, int times, int quality, int mergeSid);
    int storeFinger(in byte[] template, int fpId);
    byte[] loadFinger(int fpId);
    int match(in byte[] template1, in byte[] template2);
    int verify(int fpId, int timeout);
    int verifyAll(int timeout);
    byte[] getCapture(long timeout);
    String getCodeMessage(int errorCode);
}
