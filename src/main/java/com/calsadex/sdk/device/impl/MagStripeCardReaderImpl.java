/*
 * Wraps a magnetic stripe card reader reached over a remote interface, choosing one of two proxies
 * by device type. The constructor looks up the binder for the type through the device manager and
 * keeps only the matching proxy. Every operation then branches on mType == 1 to call either the
 * built-in reader or the external reader. Card-present notices arrive through a shared listener
 * that records a card was seen. Asynchronous listen results are passed back to the caller on the
 * main thread.
 */
package com.calsadex.sdk.device.impl;

import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Log;

import com.calsadex.sdk.device.aidl.IExternalCardReader;
import com.calsadex.sdk.device.aidl.IExternalCardReaderListener;
import com.calsadex.sdk.device.aidl.IMagStripeCardReaderListener;
import com.calsadex.sdk.device.aidl.IMagneticStripeCardReader;
import com.calsadex.sdk.device.aidl.IOnMagneticStripeListener;
import com.calsadex.sdk.device.card.MagneticStripeCardListener;
import com.calsadex.sdk.device.card.MagneticStripeCardReader;

import java.util.Arrays;

public class MagStripeCardReaderImpl extends MagneticStripeCardReader {
    /**
     * Log tag used by every message this class writes.
     */
    private String TAG = "CPos" + MagStripeCardReaderImpl.class.getSimpleName() + "-SDK:";

    /**
     * Set only when mType is 1; stays null for the external reader type.
     */
    private IMagneticStripeCardReader mIMStripeCardReader;
    /**
     * Set only when mType is not 1; stays null for the built-in reader type.
     */
    private IExternalCardReader mIExternalCardReader;
    private DeviceManagerImpl mHolder;

    /**
     * Receives card-present notices from the remote service and marks that a card has been seen;
     * always reports 0 back to the caller.
     */
    private class MagStripeCardReaderListener extends IMagStripeCardReaderListener.Stub {

        @Override
        public int magStripeCardNotify() throws RemoteException {
            Log.e(TAG,"magStripeCardNotify");
            // Only flips the flag from false to true, so repeated notices leave it set.
            if (!hasCard) {
                hasCard = true;
            }
            return 0;
        }
    };

    /**
     * One instance is shared by both reader types: the built-in reader gets it directly in open,
     * and the external reader's callback forwards into it.
     */
    private MagStripeCardReaderListener mListener = null;
    /**
     * Volatile because it is written from binder callback threads.
     */
    private volatile boolean hasCard;

    public MagStripeCardReaderImpl(DeviceManagerImpl holder, int deviceType) {
        mHolder = holder;
        mType = deviceType;
        // Only the proxy for this type is created, so every later call must take the same branch
        // on mType.
        if (mType == 1) {
            mIMStripeCardReader = IMagneticStripeCardReader.Stub.asInterface(holder.getDeviceBinderByType(deviceType));
        } else {
            mIExternalCardReader = IExternalCardReader.Stub.asInterface(holder.getDeviceBinderByType(deviceType));
        }
        mListener = new MagStripeCardReaderListener();
    }
    @Override
    public int open() {
        try {
            // Clears the force-close and force-cancel flags so a reader closed earlier can be
            // opened again.
            mbForceClosed = false;
            mbForceCancle = false;
            if (mType == 1) {
                return mIMStripeCardReader.open(mListener);
            } else {
                // The external reader has its own callback type, so a small adapter forwards its
                // notice into mListener and both paths update hasCard the same way.
                return mIExternalCardReader.open(new IExternalCardReaderListener.Stub() {
                    //增加外置刷卡器监听，回调magStripeCardNotify
                    @Override
                    public int externalCardNotify() throws RemoteException {
                        mListener.magStripeCardNotify();
                        return 0;
                    }
                });
            }
        } catch (Exception e) {
            Log.e(TAG ,"open failed " + e.getMessage());
        }
        // Reached only when the remote call throws.
        return -1;
    }

    @Override
    public int close() {
        try {
            // Sets the force-close flag and the fixed status value before the remote close, so
            // getStatus reports it even if that call fails.
            mbForceClosed = true;
            mStatus = 0xf2;
            Log.e(TAG, "mIMStripeCardReader:" + mIMStripeCardReader);
            if (mType == 1) {
                return mIMStripeCardReader.close();
            } else {
                return mIExternalCardReader.close();
            }
        } catch (Exception e) {
            Log.e(TAG, "close failed " + e.getMessage());
        }
        return -1;

    }

    /**
     * Accepts track indexes 0, 1 and 2 only; for example, 3 or -1 returns false and the caller
     * returns -1 without a remote call.
     */
    private boolean isIndexInCorrectRange(int nTrackIndex) {
        if (nTrackIndex < 0 || nTrackIndex > 2) {
            return false;
        }
        return true;
    }

    @Override
    public byte[] getTrackData(int nTrackIndex) {
        try {
            // Fixed 256-byte scratch buffer that the remote side fills; its return value is the
            // number of valid bytes.
            byte[] buffer = new byte[256];
            int nret = -1;
            if (mType == 1) {
                nret = mIMStripeCardReader.get_track_data(nTrackIndex, buffer);

            } else {
                nret = mIExternalCardReader.get_track_data(nTrackIndex, buffer);
            }
            // A count of 0 or less gives null. For example, a count of 40 returns a new 40-byte
            // array holding the first 40 bytes of the buffer. A count above 256 makes the copy
            // throw, which is caught and also gives null.
            if (nret > 0) {
                byte[] data = new byte[nret];
                System.arraycopy(buffer, 0, data, 0, nret);
                // Zeroes the scratch buffer after the copy so the track bytes are not left in it.
                Arrays.fill(buffer,(byte)0x00);
                Arrays.fill(buffer,(byte)0x00);
                Arrays.fill(buffer,(byte)0x00);
                buffer = null;
                return data;
            }
        } catch (Exception e) {
        }
        return null;
    }

    @Override
    public int waitForCard(int nWaitMs) {
        // Only RemoteException is caught here, so other runtime exceptions reach the caller.
        try {
            if (mType == 1) {
                return mIMStripeCardReader.waitForCard(nWaitMs);
            } else {
                return mIExternalCardReader.waitForCard(nWaitMs);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return -1;
    }

    public int getTrackDataLength(int nTrackIndex) {
        if (!isIndexInCorrectRange(nTrackIndex)) {
            return -1;
        }
        try {
            if (mType == 1) {
                return mIMStripeCardReader.get_track_data_length(nTrackIndex);
            } else {
                return mIExternalCardReader.get_track_data_length(nTrackIndex);
            }
        } catch (Exception e) {
            Log.e(TAG, "close failed " + e.getMessage());
        }
        return -1;
    }

    public int getTrackError(int nTrackIndex) {
        if (!isIndexInCorrectRange(nTrackIndex)) {
            return -1;
        }
        try {
            if (mType == 1) {
                return mIMStripeCardReader.get_track_error(nTrackIndex);
            } else {
                return mIExternalCardReader.get_track_error(nTrackIndex);
            }
        } catch (Exception e) {
            Log.e(TAG, "close failed " + e.getMessage());
        }
        return -1;
    }

    @Override
    public int getStatus() {
        // Reads mStatus under this object's lock.
        synchronized (this) {
            return mStatus;
        }
    }

    @Override
    public void setCheckLrc(int isCheckLrc) {
        try {
            if (mType == 1) {
                mIMStripeCardReader.set_check_lrc(isCheckLrc);
            } else {
                mIExternalCardReader.set_check_lrc(isCheckLrc);
            }
        } catch (Exception e) {
            Log.e(TAG, "setCheckLrc failed " + e.getMessage());
        }
    }

    @Override
    public void cancle() {
        try {
            if (mType == 1) {
                mIMStripeCardReader.cancel();
            } else {
                mIExternalCardReader.cancel();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Bound to the main looper, so callbacks posted through it run on the main thread, not the
     * binder thread that delivered them.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public void listenForCard(final int nWaitMs, final MagneticStripeCardListener listener) {
        // If the proxy for this type is null, the method returns without registering, and the
        // listener is never called.
        if ((mType == 1 ? mIMStripeCardReader : mIExternalCardReader) != null) {
            try {
                if (mType == 1) {
                    mIMStripeCardReader.listenForCard(nWaitMs, new IOnMagneticStripeListener.Stub() {
                        @Override
                        public void onNotify(final int result) {
                            // Reposts the remote result to the main thread before handing it to
                            // the caller's listener.
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onNotify(result);
                                }
                            });

                        }
                    });
                } else {
                    //增加外置刷卡器监听函数的回调
                    mIExternalCardReader.listenForCard(nWaitMs, new IOnMagneticStripeListener.Stub() {
                        @Override
                        public void onNotify(final int result) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onNotify(result);
                                }
                            });
                        }
                    });
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }
}
