/*
 * Makes the contactless reader's calls as calls on the IContactlessCardReader binder that the
 * manager holds for this type code. Most methods pass their arguments straight through. Three keep
 * or reshape data here: powerOn keeps a copy of the answer-to-reset that getATR parses later;
 * getCardInfo splits the reader's flat reply into a CardInfo; and each listener call wraps the
 * caller's listener in a binder stub. Caller buffers such as outData are passed to the binder as
 * they are.
 */
package com.calsadex.sdk.device.impl;

import android.os.RemoteException;

import com.calsadex.sdk.device.aidl.IContactlessCardReader;
import com.calsadex.sdk.device.aidl.IContactlessListener;
import com.calsadex.sdk.device.aidl.IOnCardRemoveListener;
import com.calsadex.sdk.device.card.ATR;
import com.calsadex.sdk.device.card.ContactlessCardReader;

/**
 * Forwards each call to the IContactlessCardReader binder; a RemoteException gives -1, or null
 * where an object is returned.
 */
public class ContactlessCardReaderImpl extends ContactlessCardReader {

    private IContactlessCardReader mReader;

    /** The answer-to-reset the reader reported at the last successful power-on. */
    private byte[] mAtr;

    public ContactlessCardReaderImpl(DeviceManagerImpl holder) {
        mReader = IContactlessCardReader.Stub.asInterface(holder.getDeviceBinderByType(mType));
    }

    @Override
    public int open() {
        try {
            // Cleared before the remote open, so the flag is reset even if that call fails.
            mbForceClosed = false;
            return mReader.open();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return -1;
    }

    @Override
    public int close() {
        try {
            mbForceClosed = true;
            return mReader.close();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return -1;
    }

    @Override
    public int waitForCard(int timeoutInSeconds) {
        try {
            return mReader.waitForCard(timeoutInSeconds);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return -1;
    }

    @Override
    public int cancel() {
        try {
            return mReader.cancel();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return -1;
    }

    @Override
    public void listenForCard(int cardMode, final onContactlessListener onCardListener) {
        try {
            // Wraps the caller's listener in a new stub for each call; a null listener is accepted
            // and the notices are dropped.
            mReader.listenForCard(cardMode, new IContactlessListener.Stub() {
                @Override
                public void onNotify(int arg, int outDataLen) {
                    if (onCardListener != null) onCardListener.onNotify(arg, outDataLen);
                }
            });
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Parsed from the bytes of the last successful power-on; null before any.
     */
    @Override
    public ATR getATR() {
        return mAtr == null ? null : new ATR(mAtr);
    }

    @Override
    public int sendCommand(int cmd, byte[] data) {
        try {
            return mReader.sendCommand(cmd, data);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return -1;
    }

    @Override
    public int powerOn(byte[] sendBuffer) {
        try {
            // The service writes into a buffer of the largest ATR size. Only the count it returns
            // is kept, so a 13-byte answer leaves mAtr 13 bytes long.
            byte[] atr = new byte[ATR.ATR_BUFFER_LENGTH];
            int ret = mReader.powerOn(sendBuffer, atr);
            // A zero or negative return leaves mAtr as it was, so getATR can still show the ATR
            // from an earlier successful power-on.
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
    public int powerOff() {
        try {
            return mReader.powerOff();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return -1;
    }

    @Override
    public int transmit(byte[] inData, byte[] outData) {
        try {
            return mReader.transmit(inData, outData);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return -1;
    }

    @Override
    public int transmit(int inDataLen, byte[] inData, byte[] outData) {
        try {
            // The overload taking a length goes to the binder's transmitLength, not to transmit.
            return mReader.transmitLength(inDataLen, inData, outData);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * The reader writes SAK, ATQA0, ATQA1 and then the UID; fewer than three bytes gives null.
     */
    @Override
    public CardInfo getCardInfo() {
        try {
            // The reply has to fit in 64 bytes. A return above 64 makes the copy below throw
            // IndexOutOfBoundsException, and that exception is not caught here.
            byte[] data = new byte[64];
            int ret = mReader.getCardInfo(data);
            if (ret < 3) {
                return null;
            }
            CardInfo info = new CardInfo();
            info.SAK = data[0];
            info.ATQA0 = data[1];
            info.ATQA1 = data[2];
            // For example, a return of 7 gives SAK, ATQA0 and ATQA1 from data[0..2] and a 4-byte
            // uid from data[3..6]; a return of exactly 3 gives an empty uid.
            info.uid = new byte[ret - 3];
            System.arraycopy(data, 3, info.uid, 0, ret - 3);
            return info;
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public int getCardType() {
        try {
            return mReader.getCardType();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return -1;
    }

    @Override
    public int verifyPinMifare(int blockAddr, int inDataLen, byte[] inData) {
        try {
            // inDataLen travels alongside the key bytes. In the example, block 4 is opened with
            // length 6 and a 6-byte key before it is written and read.
            return mReader.verifyPinMifare(blockAddr, inDataLen, inData);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return -1;
    }

    @Override
    public int readMifare(int blockAddr, int inDataLen, byte[] outData) {
        try {
            return mReader.readMifare(blockAddr, inDataLen, outData);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return -1;
    }

    @Override
    public int writeMifare(int blockAddr, int inDataLen, byte[] inData) {
        try {
            return mReader.writeMifare(blockAddr, inDataLen, inData);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return -1;
    }

    @Override
    public int mifareOpValue(int blockAddr, int opType, int value, byte[] password) {
        try {
            return mReader.mifareOpValue(blockAddr, opType, value, password);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return -1;
    }

    @Override
    public int mifareTransfer(int blockAddr, int type) {
        try {
            return mReader.mifareTransfer(blockAddr, type);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return -1;
    }

    @Override
    public int mifareRestore(int blockAddr, int type) {
        try {
            return mReader.mifareRestore(blockAddr, type);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return -1;
    }

    @Override
    public byte[] getUid() {
        try {
            return mReader.getUid();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public byte[] getAts() {
        try {
            return mReader.getAts();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public int waitRemove() {
        try {
            return mReader.waitRemove();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return -1;
    }

    @Override
    public void listenCardRemove(final OnCardRemoveListener listener) {
        try {
            // Each call registers a new stub; when the listener is null, a removal notice is
            // ignored.
            mReader.listenCardRemove(new IOnCardRemoveListener.Stub() {
                @Override
                public void onRemove() {
                    if (listener != null) listener.onRemove();
                }
            });
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int verify(int sector, byte[] password) {
        try {
            // verify, read and write call their own binder methods, which are separate from the
            // Mifare calls above.
            return mReader.verify(sector, password);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return -1;
    }

    @Override
    public int read(int address, int index, byte[] buffer) {
        try {
            return mReader.read(address, index, buffer);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return -1;
    }

    @Override
    public int write(int address, int index, byte[] buffer) {
        try {
            return mReader.write(address, index, buffer);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return -1;
    }
}
