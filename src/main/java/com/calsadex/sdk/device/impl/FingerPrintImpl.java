/*
 * Bridges the FingerPrint API to a remote IFingerPrint service. The constructor fetches the binder
 * for the inherited mType from DeviceManagerImpl, and each method forwards to the matching remote
 * call. Any exception, including a NullPointerException when no binder was found, is swallowed and
 * becomes -1 for int results or null for arrays, strings and images. open registers the caller's
 * listener and hands the service a stub that relays progress callbacks to it. Only getImage does
 * extra work locally, wrapping the raw pixels and a service-made bitmap into a FingerImage.
 */
package com.calsadex.sdk.device.impl;

import android.os.RemoteException;
import android.util.Log;

import com.calsadex.sdk.device.aidl.IFingerPrint;
import com.calsadex.sdk.device.aidl.IFingerPrintListener;
import com.calsadex.sdk.device.finger.FingerPrint;

public class FingerPrintImpl extends FingerPrint {
    private DeviceManagerImpl mHolder;

    private String TAG = "CPos" + FingerPrintImpl.class.getSimpleName();

    private IFingerPrint mFingerPrint = null;

    /**
     * Set by open and read by FingerPrintListenerImpl; a later open replaces it, so callbacks
     * arriving through stubs from earlier opens also go to the newest listener.
     */
    private FingerPrintListener mListener;

    public FingerPrintImpl(DeviceManagerImpl holder) {
        mHolder = holder;
        mFingerPrint = IFingerPrint.Stub.asInterface(holder.getDeviceBinderByType(mType));
    }

    @Override
    public int getSensorType(int[] sensorType) {
        int nret = -1;
        try {
            nret = mFingerPrint.getSensorType(sensorType);
        } catch (Exception e) {

        }
        return nret;
    }

    @Override
    public int enroll(int fpId, long nTimeout) {
        int nret = -1;
        try {
            nret = mFingerPrint.enroll(fpId, nTimeout);
        } catch (Exception e) {

        }
        return nret;
    }

    @Override
    public int close() {
        int nret = -1;
        try {
            nret = mFingerPrint.close();
        } catch (Exception e) {

        }
        return nret;
    }

    @Override
    public int open(int byCommType, String szCommPt, String szKeyCode, FingerPrintListener listener) {
        int nret = -1;
        try {
            // Stored before the remote call so callbacks the service fires during open already
            // find the listener.
            this.mListener = listener;
            // A new relay stub is created on each open and passed across the binder.
            nret = mFingerPrint.open(byCommType, szCommPt, szKeyCode, new FingerPrintListenerImpl());
        } catch (Exception e) {

        }
        return nret;
    }

    /**
     * Binder stub the service calls back into; nothing here posts to the main thread, so the
     * listener runs on whatever thread delivers the call, and a null listener just drops it.
     */
    public class FingerPrintListenerImpl extends IFingerPrintListener.Stub {

        @Override
        public void OnFingerPrintCallback(int dwGuiState, int byProgress, String szMsg) throws RemoteException {
            if (mListener != null) {
                mListener.onFingerPrintCallback(dwGuiState, byProgress, szMsg);
            }
        }
    }

    @Override
    public int getNextId() {
        int nret = -1;
        try {
            nret = mFingerPrint.getNextID();
            // Returning inside the try and again after it gives the same value; -1 is what remains
            // when getNextID throws.
            return nret;
        } catch (Exception e) {

        }
        return nret;
    }

    @Override
    public int deleteFinger(int fpId) {
        int nret = -1;
        try {
            nret = mFingerPrint.deleteFinger(fpId);
            return nret;
        } catch (Exception e) {

        }
        return nret;
    }

    @Override
    public int deleteAllFingers() {
        int nret = -1;
        try {
            nret = mFingerPrint.deleteAllFinger();
            return nret;
        } catch (Exception e) {

        }
        return nret;
    }

    @Override
    public int getAllFingers() {
        int nret = -1;
        try {
            nret = mFingerPrint.getAllFingers();
            return nret;
        } catch (Exception e) {

        }
        return nret;
    }

    @Override
    public byte[] getSN() {
        try {
            return mFingerPrint.getSN();
        } catch (Exception e) {

        }
        return null;
    }

    @Override
    public FingerImage getImage(long nTimeout, int nQuality) {
        byte[] imgData;
        try {
            imgData = mFingerPrint.getImage(nTimeout, nQuality);
            // Each non-zero byte is logged with its index, one log line per byte, so a mostly
            // non-zero image produces nearly as many lines as it has bytes.
            for (int i = 0; i < imgData.length; i++) {
                if (imgData[i] != 0) {
                    Log.e("img", imgData[i] + " " + i);
                }
            }

            if (imgData != null) {
                FingerImage fingerImage = new FingerImage();
                fingerImage.mImgData = imgData;
                // A second remote call turns the raw bytes into a Bitmap on the service side.
                fingerImage.mBitmap = mFingerPrint.PTBitmapFromRaw(imgData);
                Log.e(TAG, "mFingerImage.mBitmap-->" + fingerImage.mBitmap + "-->" + imgData.length);
                return fingerImage;
            } else {
                return null;
            }
        } catch (Exception e) {
            // Unlike the other methods, failures here print a stack trace before returning null.
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public byte[] getFingerTemplate(int nTimeout, int nTimes,
                                    int nQuality,
                                    int mergeSid) {
        try {
            // nTimeout, nTimes, nQuality and mergeSid go through unchanged; a null return means
            // either the service gave none or the call threw.
            return mFingerPrint.getFingerTemplate(nTimeout, nTimes, nQuality, mergeSid);
        } catch (Exception e) {

        }
        return null;
    }

    @Override
    public int storeFinger(byte[] byteTemplate, int fpId) {
        try {
            return mFingerPrint.storeFinger(byteTemplate, fpId);
        } catch (Exception e) {

        }
        return -1;
    }

    @Override
    public byte[] loadFinger(int fpId) {
        try {
            return mFingerPrint.loadFinger(fpId);
        } catch (Exception e) {

        }
        return null;
    }

    @Override
    public int match(byte[] byteTemplate1, byte[] byteTemplate2) {
        try {
            return mFingerPrint.match(byteTemplate1, byteTemplate2);
        } catch (Exception e) {

        }
        return -1;
    }

    @Override
    public int verify(int fpId, int nTimeout) {
        try {
            return mFingerPrint.verify(fpId, nTimeout);
        } catch (Exception e) {
        }

        return -1;
    }

    @Override
    public int verifyAll(int nTimeout) {
        try {
            return mFingerPrint.verifyAll(nTimeout);
        } catch (Exception e) {
        }

        return -1;
    }

    @Override
    public byte[] getCapture(long nTimeout) {
        try {
            return mFingerPrint.getCapture(nTimeout);
        } catch (Exception e) {

        }
        return null;
    }

    @Override
    public String getCodeMessage(int errorCode) {
        try {
            return mFingerPrint.getCodeMessage(errorCode);
        } catch (Exception e) {

        }
        return null;
    }
}
