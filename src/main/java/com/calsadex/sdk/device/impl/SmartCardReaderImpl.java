/*
 * Adapts the smart card reader interface to the reader service's binder, fetched once from the
 * manager at construction. Slot-based calls pass straight through and return the service's code
 * unchanged. Two pieces of state live here: mbForceClosed, cleared by open and set by close, and
 * the answer-to-reset bytes that powerOn keeps for getATR. Listeners given to open and
 * listenerForCard are wrapped in binder stubs so the service can call back into them.
 */
package com.calsadex.sdk.device.impl;

import android.os.RemoteException;

import com.calsadex.sdk.device.aidl.ISmartCardReader;
import com.calsadex.sdk.device.aidl.ISmartCardReaderForCardListener;
import com.calsadex.sdk.device.aidl.ISmartCardReaderListener;
import com.calsadex.sdk.device.card.ATR;
import com.calsadex.sdk.device.card.SmartCardReader;
import com.calsadex.sdk.device.card.SmartCardSlotInfo;

/**
 * Forwards each call to the ISmartCardReader binder; a RemoteException gives -1, or null where
 * an object is returned.
 */
public class SmartCardReaderImpl extends SmartCardReader {

    private ISmartCardReader mReader;

    /** The answer-to-reset the reader reported at the last successful power-on. */
    private byte[] mAtr;

    public SmartCardReaderImpl(DeviceManagerImpl holder) {
        // mType is read after the superclass constructor has run, so the lookup uses the type that
        // constructor set; this class assigns none itself.
        mReader = ISmartCardReader.Stub.asInterface(holder.getDeviceBinderByType(mType));
    }

    @Override
    public int open(int inSlot, final SCReaderListener listener) {
        try {
            // Cleared before the remote call, so a failed open still leaves the device marked as
            // not force-closed.
            mbForceClosed = false;
            return mReader.open(inSlot, new ISmartCardReaderListener.Stub() {
                @Override
                public void onNotify(int status, int property) {
                    // A null listener is allowed: notifications are then received and dropped.
                    if (listener != null) listener.notify(status, property);
                }
            });
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return -1;
    }

    @Override
    public int powerOn(int inSlot, byte[] config) {
        try {
            // Scratch buffer of ATR.ATR_BUFFER_LENGTH bytes for the service to fill; a positive
            // return is taken as the number of ATR bytes written.
            byte[] atr = new byte[ATR.ATR_BUFFER_LENGTH];
            int ret = mReader.powerOn(inSlot, config, atr);
            // Only the first ret bytes are kept, so a ret of 12 gives a 12-byte mAtr; zero or a
            // negative code leaves the ATR from the previous power-on in place.
            if (ret > 0) {
                mAtr = new byte[ret];
                System.arraycopy(atr, 0, mAtr, 0, ret);
            }
            return ret;
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return -1;
    }

    @Override
    public int powerOff(int inSlot) {
        try {
            return mReader.powerOff(inSlot);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return -1;
    }

    @Override
    public int close(int inSlot) {
        try {
            // Set before the remote call, so it holds even when close throws RemoteException.
            mbForceClosed = true;
            return mReader.close(inSlot);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return -1;
    }

    @Override
    public int transmit(int inSlot, byte[] inData, byte[] outData) {
        try {
            // outData is handed to the binder as the reply buffer; the return code is passed
            // through as the service gives it.
            return mReader.transmit(inSlot, inData, outData);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return -1;
    }

    @Override
    public int setSlotInfo(int inSlot, SmartCardSlotInfo info) {
        try {
            // Only the slotVolt field of info is sent.
            return mReader.setSlotVolt(inSlot, info.slotVolt);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return -1;
    }

    @Override
    public SmartCardSlotInfo getSlotInfo(int inSlot) {
        try {
            // A new object each call, holding just the voltage read back for the slot.
            SmartCardSlotInfo info = new SmartCardSlotInfo();
            info.slotVolt = mReader.getSlotVolt(inSlot);
            return info;
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public int[] getOpenedSlotIndexes() {
        try {
            return mReader.getOpenedSlotIndexes();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        // null, not an empty array, when the call fails.
        return null;
    }

    @Override
    public int waitForCard(int inSlot, int timeout) {
        try {
            return mReader.waitForCard(inSlot, timeout);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return -1;
    }

    @Override
    public int listenerForCard(int inSlot, int inTimeOut, final SmartCardReaderForCardListener smcrListener) {
        try {
            // Forwards to the service's listenForCard; the stub relays status, return code and the
            // atr int to smcrListener when it is not null.
            return mReader.listenForCard(inSlot, inTimeOut, new ISmartCardReaderForCardListener.Stub() {
                @Override
                public void onNotify(int status, int returnCode, int atr) {
                    if (smcrListener != null) smcrListener.onNotify(status, returnCode, atr);
                }
            });
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * Parsed from the bytes of the last successful power-on; null before any.
     */
    @Override
    public ATR getATR() {
        // A fresh ATR is built from mAtr on each call.
        return mAtr == null ? null : new ATR(mAtr);
    }

    @Override
    public int isCardReady(int inSlot) {
        try {
            return mReader.isCardReady(inSlot);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return -1;
    }

    @Override
    public int queryMaxSlotNumber() {
        try {
            return mReader.queryMaxSlotNumber();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return -1;
    }

    @Override
    public int queryPresence(int inSlot) {
        try {
            return mReader.queryPresence(inSlot);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return -1;
    }

    @Override
    public int lock(int inSlot) {
        try {
            return mReader.lock(inSlot);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return -1;
    }

    @Override
    public int unlock(int inSlot) {
        try {
            return mReader.unlock(inSlot);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return -1;
    }

    @Override
    public void cancle(int inSlot) {
        try {
            // cancle returns nothing, so a RemoteException here is only printed and the caller
            // gets no sign of failure.
            mReader.cancel(inSlot);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int verify(int inSlot, byte[] password, int passwadLen) {
        try {
            // password and passwadLen are passed separately; the length is not checked against the
            // array here.
            return mReader.verify(inSlot, password, passwadLen);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return -1;
    }

    @Override
    public int read(int inSlot, int area, int offset, byte[] buffers) {
        try {
            return mReader.read(inSlot, area, offset, buffers);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return -1;
    }

    @Override
    public int write(int inSlot, int area, int offset, byte[] buffers) {
        try {
            return mReader.write(inSlot, area, offset, buffers);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return -1;
    }

    @Override
    public int getCardType(int inSlot) {
        try {
            return mReader.getCardType(inSlot);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return -1;
    }

    @Override
    public int setSpecialApdu(int isSpecialApdu) {
        try {
            // Takes no slot, unlike the other card calls.
            return mReader.setSpecialApdu(isSpecialApdu);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return -1;
    }
}
