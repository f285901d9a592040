/*
 * Declares the fingerprint device, type 17, as an abstract Device that a subclass backs. The
 * subclass opens a sensor over a port with a progress listener, then enrols, stores, loads,
 * matches and verifies templates kept under integer ids. Whole images come back as FingerImage.
 * The constructor sets mType, so the type code picks "FingerPrint" out of Device.DEVICE_NAME.
 */
package com.calsadex.sdk.device.finger;

import android.graphics.Bitmap;

import com.calsadex.sdk.device.Device;

/**
 * FingerPrint interface definition: capture, enrol, store and match fingers.
 */
public abstract class FingerPrint extends Device {

    public FingerPrint() {
        this.mType = 17;
    }

    /** Hears the sensor's progress while a finger is taken. */
    public interface FingerPrintListener {
        void onFingerPrintCallback(int dwGuiState, int byProgress, String szMsg);
    }

    /** A captured image: the raw bytes and the bitmap made from them. */
    public static class FingerImage {
        public byte[] mImgData;
        public Bitmap mBitmap;
    }

    public abstract int open(int byCommType, String szCommPt, String szKeyCode, FingerPrintListener listener);

    public abstract int getSensorType(int[] sensorType);

    public abstract int enroll(int fpId, long nTimeout);

    /**
     * Callers such as the example fetch this id first and then pass it to enroll and verify.
     */
    public abstract int getNextId();

    public abstract int deleteFinger(int fpId);

    public abstract int deleteAllFingers();

    public abstract int getAllFingers();

    public abstract byte[] getSN();

    public abstract FingerImage getImage(long nTimeout, int nQuality);

    public abstract byte[] getFingerTemplate(int nTimeout, int nTimes, int nQuality, int mergeSid);

    public abstract int storeFinger(byte[] byteTemplate, int fpId);

    public abstract byte[] loadFinger(int fpId);

    public abstract int match(byte[] byteTemplate1, byte[] byteTemplate2);

    public abstract int verify(int fpId, int nTimeout);

    public abstract int verifyAll(int nTimeout);

    public abstract byte[] getCapture(long nTimeout);

    public abstract String getCodeMessage(int errorCode);
}
