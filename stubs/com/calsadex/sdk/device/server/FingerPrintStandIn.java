/*
 * Stand-in for the terminal's fingerprint sensor (a device of the server app), not the real one:
 * the finger on the sensor is the grayscale image put into it (rows of width pixels); its
 * template is the image's SHA-256, and fingers enrolled or stored are kept by id.
 */
package com.calsadex.sdk.device.server;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.RemoteException;

import com.calsadex.sdk.device.aidl.IFingerPrint;
import com.calsadex.sdk.device.aidl.IFingerPrintListener;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Map;
import java.util.TreeMap;

public class FingerPrintStandIn extends IFingerPrint.Stub {

    /** The image of the finger on the sensor: null when there is none. */
    public byte[] finger;
    public int width = 16;
    public int sensorType = 1;
    public byte[] serialNo = "FP-STAND-IN".getBytes();

    private final Map<Integer, byte[]> stored = new TreeMap<>();
    private IFingerPrintListener listener;

    @Override
    public int open(int commType, String commPort, String keyCode, IFingerPrintListener listener) {
        this.listener = listener;
        return 0;
    }

    @Override
    public int close() {
        listener = null;
        return 0;
    }

    @Override
    public int getSensorType(int[] sensorType) {
        sensorType[0] = this.sensorType;
        return 0;
    }

    @Override
    public int enroll(int fpId, long timeout) throws RemoteException {
        byte[] t = template();
        if (t == null) return -1;
        stored.put(fpId, t);
        return 0;
    }

    /** The lowest id with no finger. */
    @Override
    public int getNextID() {
        int id = 0;
        while (stored.containsKey(id)) id++;
        return id;
    }

    @Override
    public int deleteFinger(int fpId) {
        return stored.remove(fpId) != null ? 0 : -1;
    }

    @Override
    public int deleteAllFinger() {
        stored.clear();
        return 0;
    }

    /** How many fingers are kept. */
    @Override
    public int getAllFingers() {
        return stored.size();
    }

    @Override
    public byte[] getSN() {
        return serialNo;
    }

    @Override
    public byte[] getImage(long timeout, int quality) throws RemoteException {
        return getCapture(timeout);
    }

    @Override
    public Bitmap PTBitmapFromRaw(byte[] raw) {
        int[] pixels = new int[raw.length / width * width];
        for (int i = 0; i < pixels.length; i++) {
            int g = raw[i] & 0xFF;
            pixels[i] = Color.rgb(g, g, g);
        }
        return Bitmap.createBitmap(pixels, width, pixels.length / width, Bitmap.Config.ARGB_8888);
    }

    @Override
    public byte[] getFingerTemplate(int timeout, int times, int quality, int mergeSid) throws RemoteException {
        return template();
    }

    @Override
    public int storeFinger(byte[] template, int fpId) {
        stored.put(fpId, template.clone());
        return 0;
    }

    @Override
    public byte[] loadFinger(int fpId) {
        return stored.get(fpId);
    }

    /** 0 when the templates match, -1 when not. */
    @Override
    public int match(byte[] template1, byte[] template2) {
        return Arrays.equals(template1, template2) ? 0 : -1;
    }

    @Override
    public int verify(int fpId, int timeout) throws RemoteException {
        byte[] t = template();
        return t != null && Arrays.equals(t, stored.get(fpId)) ? 0 : -1;
    }

    /** The id of the stored finger on the sensor, or -1. */
    @Override
    public int verifyAll(int timeout) throws RemoteException {
        byte[] t = template();
        for (Map.Entry<Integer, byte[]> e : stored.entrySet()) {
            if (Arrays.equals(t, e.getValue())) return e.getKey();
        }
        return -1;
    }

    /** The image of the finger on the sensor, telling the listener. */
    @Override
    public byte[] getCapture(long timeout) throws RemoteException {
        if (listener != null) listener.OnFingerPrintCallback(finger != null ? 1 : 0, finger != null ? 100 : 0,
                finger != null ? "finger captured" : "no finger");
        return finger == null ? null : finger.clone();
    }

    @Override
    public String getCodeMessage(int errorCode) {
        return errorCode == 0 ? "success" : errorCode == -1 ? "no finger or no match" : "error " + errorCode;
    }

    private byte[] template() throws RemoteException {
        byte[] image = getCapture(0);
        if (image == null) return null;
        try {
            return MessageDigest.getInstance("SHA-256").digest(image);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
