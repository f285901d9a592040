/*
 * Adapts the PIN pad base class to a remote IPinPad service whose binder comes from
 * DeviceManagerImpl, forwarding calls and turning failures into -1, or null for byte-array
 * results. open, close and getStatus share the inherited status and force-closed fields under the
 * instance lock, so a status read sees what those calls last set. PIN entry methods hand the
 * service a binder stub; its result arrives on a binder thread and is reposted through a
 * main-looper Handler before it reaches the caller's listener. Key download, encryption and MAC
 * methods come in short forms that fill in fixed arguments before calling the fuller service
 * methods.
 */
package com.calsadex.sdk.device.impl;

import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;

import com.calsadex.sdk.device.aidl.IOnPinpadKeyListener;
import com.calsadex.sdk.device.aidl.IOnPinpadResultListener;
import com.calsadex.sdk.device.aidl.IPinPad;
import com.calsadex.sdk.device.pinpad.PinPad;

public class PinPadImpl extends PinPad {

	private DeviceManagerImpl mHolder;

	/**
	 * Proxy built once in the constructor; every method below reaches the service through it.
	 */
	private IPinPad mIPinPad;

	@Override
	public byte[] getSerialNo() {
		// Stays null unless the service reports a positive length, so callers get null both for a
		// failure code and for an exception.
		byte[] serial = null;
		
		byte[] buffer;
		try {
			// The service fills a 512-byte scratch buffer and returns how many bytes it wrote; for
			// a return of 16 the result is a new 16-byte array holding buffer[0..15]. A return
			// above 512 makes arraycopy throw, and the catch below turns that into null.
			buffer = new byte[512];
			int nret = mIPinPad.pinpadGetSerialNo(buffer);
			if(nret > 0)
			{
				serial = new byte[nret];
				System.arraycopy(buffer, 0, serial, 0, nret);
				buffer = null;
			}
			
		} catch (Exception e) {			
		}
		
		return serial;
	}

	public PinPadImpl(DeviceManagerImpl holder, int deviceType) {
		mHolder = holder;

		// Looks up the binder registered for the given device type; asInterface then wraps it in a
		// proxy, or returns the service object itself when it lives in the same process.
		IBinder binder = holder.getDeviceBinderByType(deviceType);

		mIPinPad = IPinPad.Stub.asInterface(binder);
	}

	public int open() {
		// Locked on this instance so two open calls cannot both reach the service; close and
		// getStatus take the same lock.
		synchronized (this) {
			// When the status is already 240 or 241 the call returns 0 without reaching the
			// service again.
			if (mStatus == 240
					|| mStatus == 241) {
				return 0;
			}
			try {
				int nret = mIPinPad.open();

				// Only a service result of 0 clears the force-closed flag and records status 240;
				// any other code is returned and leaves the status unchanged.
				if (nret == 0) {
					mbForceClosed = false;
					mStatus = 240;
				}

				return nret;
			} catch (Exception e) {
				return -1;
			}
		}
	}

	@Override
	public int close() {
		synchronized (this) {

			try {
				// Flag and status 242 are set before the service call, so the instance counts as
				// closed even when the service close fails or throws.
				mbForceClosed = true;
				mStatus = 242;
				return mIPinPad.close();
			} catch (Exception e) {
				return -1;
			}
		}
	}

	@Override
	public int getStatus() {
		synchronized (this) {

			return mStatus;
		}
	}

	@Override
	public int open(final OnSendKeyListerner listener) {
		try {
			// Key presses are forwarded straight from the binder thread, not through the
			// main-thread handler, and a null listener is simply ignored.
			return mIPinPad.pinpadOpen(new IOnPinpadKeyListener.Stub() {

				@Override
				public void onSendKey(int nKey) throws RemoteException {
					if(listener!=null) listener.onSendKey(nKey);
				}

			});
		} catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}

	@Override
	public int updateUserKey(int masterIndex, int nKeyType,
			int workIndex, byte[] keyvalue) {
		try {
			// Short form: no check value and mode 1 are filled in; the service takes the key type
			// first and the master index second.
			return mIPinPad
					.pinpadDownloadWKey(nKeyType, masterIndex, workIndex,keyvalue,null,1);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}

	@Override
	public int updateUserKey(int masterIndex, int nKeyType,
			int workIndex, byte[] bMainKey, byte[] kcvValue, int encryptMode) {
		try{
			return mIPinPad.pinpadDownloadWKey(nKeyType, masterIndex, workIndex, bMainKey, kcvValue, encryptMode);
		}catch(Exception e)
		{
			return -1;
		}
	}

	@Override
	public int updateMasterKey(int ptkId,int masterIndex, byte[] key, byte[] kcvValue, int encryptMode) {

		try {
			return mIPinPad.pinpadDownloadMKey(ptkId,masterIndex, key,
					kcvValue, encryptMode);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}

	@Override
	public int updateMasterKey(int masterIndex, byte[] key, byte[] kcvValue) {
		try {
			// Short form of the overload above, with ptkId fixed at -1 and mode 1.
			return mIPinPad.pinpadDownloadMKey(-1,masterIndex, key,
					kcvValue, 1);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}

	@Override
	public int encryptData(int masterIndex, byte[] dataSrc,
			byte[] dataEncrypted) {
		try {
			
			// A null output buffer is refused with -102 before the service is called.
			if(null == dataEncrypted)
				return -102;
			
			// Fixed arguments: 0 in the second position, mode 1 and no vector, the same call the
			// boolean overload makes for true.
			return mIPinPad.pinpadEncryptOrDecrypt(masterIndex, 0, 1, null, dataSrc,
					dataEncrypted);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}

	@Override
	public int encryptData(int keyIndex, boolean encryptOrDecrypt,
			byte[] vec, byte[] data, byte[] encryptedData, int encryptMode) {
		try {
			// true becomes 0 and false becomes 1; for example encryptData(3, true, ...) calls the
			// service with (3, 0, encryptMode, ...).
			return mIPinPad.pinpadEncryptOrDecrypt(keyIndex, encryptOrDecrypt?0:1, encryptMode, vec,
					data, encryptedData);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}

	@Override
	public int calculateMac(int masterIndex, byte[] data,
			int encryptMode, byte[] mac) {
		try {
			// The caller's encryptMode goes into the slot the six-parameter overload below fills
			// with maccalType, and the service's last argument is fixed at 1.
			return mIPinPad.pinpadMacCalculate(masterIndex, null, data,encryptMode, mac,1);
		} catch (Exception e) {
		}
		return -1;
	}

	@Override
	public int calculateMac(int keyIndex, byte[] vec, byte[] data,
			int maccalType, byte[] macResult, int encryptMode) {
		try {
			return mIPinPad.pinpadMacCalculate(keyIndex, vec, data,
					maccalType, macResult, encryptMode);
		} catch (Exception e) {
		}
		return -1;
	}

	@Override
	public int showText(int nLineIndex, byte[] message, boolean displayImmediate) {
		try {
			// The boolean is sent as 1 for true and 0 for false.
			return mIPinPad.pinpadShowText(nLineIndex, message, displayImmediate?1:0);
		} catch (Exception e) {
		}
		return -1;
	}

	@Override
	public void calculatePinBlock(int keyIndex, byte[] cardno, int timeout,
			int pinlen, final OnInputResultListener listener) {

		try {
			// Fixed type 2 and flag 1; the method returns nothing, so if the service call throws,
			// the listener is never called and the caller gets no signal.
			mIPinPad.pinpadGetPin(keyIndex, cardno, timeout, pinlen,2,1, new IOnPinpadResultListener.Stub(){

				@Override
				public void onInputResult(final int retCode, final byte[] encryptedPin)
						throws RemoteException {

					// deliver the result on the main thread
					handler.post(new Runnable() {
						
						@Override
						public void run() {
							// The listener is called without a null check, so callers must pass
							// one.
							listener.onInputResult(retCode, encryptedPin);
						}
					});
				}});
		} catch (Exception e) {
		}
	
	}

	@Override
	public int confirmInput() {
		try {
			return mIPinPad.pinpadConfirmInput();
		} catch (Exception e) {
		}
		return -1;
	}

	@Override
	public int calculateOfflinePin(int keyId, int timeout,
			boolean voice, final OnInputResultListener listener) {
		try {
			// The service's return code comes back at once while the PIN result arrives later
			// through the listener; only RemoteException is caught here, so other runtime
			// exceptions reach the caller.
			return mIPinPad.pinpadGetOfflinePin(keyId,timeout,voice?1:0,new IOnPinpadResultListener.Stub(){

				@Override
				public void onInputResult(final int retCode, final byte[] encryptedPin)
						throws RemoteException {

					handler.post(new Runnable() {
						
						@Override
						public void run() {
							listener.onInputResult(retCode, encryptedPin);
						}
					});
						
				}});
		} catch (RemoteException e) {
			e.printStackTrace();
		}		
		return -1;
	}

	@Override
	public int isKeyExist(int keyMode, int keyIndex, int encryptMode) {
		int ret = -1;
		try {
			// ret keeps its starting -1 if the service call throws.
			ret = mIPinPad.isKeyExistBymode(keyMode, keyIndex, encryptMode);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return ret;
	}

	@Override
	public int setPinLimit(byte[] vals) {
		int ret = -1;
		try {
			ret = mIPinPad.setPinLimit(vals);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return ret;
	}

	@Override
	public int cancleInput() {
		try {
			return mIPinPad.pinpadCancleInput();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return -1;
	}

	@Override
	public int updatePTK(int seqno, byte[] ptk, byte[] ptk_check, int encryptMode) {
		try {
			return mIPinPad.pinpadDownloadPTK(seqno, ptk, ptk_check, encryptMode);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return -1;
	}
	
	/**
	 * Bound to the main looper, so every PIN result listener in this class runs on the main
	 * thread; the field is set before the constructor body runs, whatever thread builds the
	 * instance.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());

	@Override
	public void calculatePinBlock(int workIndex, byte[] cardno, int timeout,
			final int length, int encrypType, final int flag,
			final OnInputResultListener listener) {
		try {
			// Full form of the five-argument overload above, which makes this same service call
			// with encryption type 2 and flag 1.
			mIPinPad.pinpadGetPin(workIndex, cardno, timeout, length,encrypType,flag, new IOnPinpadResultListener.Stub(){

				@Override
				public void onInputResult(final int retCode, final byte[] encryptedPin)
						throws RemoteException {

					handler.post(new Runnable() {
						
						@Override
						public void run() {
							listener.onInputResult(retCode, encryptedPin);
						}
					});
						
				}});
		} catch (Exception e) {
		}
		
	
	}

	@Override
	public byte[] getKCV(int keyType, int keyId, int mode) {
        try {
        	// The service writes the check value into a 16-byte buffer and returns its length; a
        	// return of 4 yields a 4-byte copy, and a return of 0 or less yields null.
        	byte[] kcv = new byte[16];
            int ret = mIPinPad.pinpadGetKCV(keyType, keyId, kcv, mode);
            
            if(ret <= 0)
            	return null;

            byte[] data = new byte[ret];
            System.arraycopy(kcv, 0, data, 0, ret);
            
            return data;
            
            
        } catch (Exception e) {
           e.printStackTrace();
        }
        return null;
	}

	@Override
	public int setPinViewStyle(Bundle b) {
		// A null proxy skips the service call and returns -1.
		if (null != mIPinPad) {
            try {
                return mIPinPad.pinpadSetPinStyle(b);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
		return -1;
	}

	@Override
	public int encryptData(int keyIndex, int desType0Encrypt1Decrypt,
			byte[] vec, byte[] dataSrc, byte[] dataDes, int encryptMode) {
		try {
			// The direction code is passed through as given, unlike the boolean overload, which
			// maps true to 0.
			return mIPinPad.pinpadEncryptOrDecrypt(keyIndex, desType0Encrypt1Decrypt, encryptMode, vec,
					dataSrc, dataDes);
		} catch (Exception e) {
			e.printStackTrace();
		}
        return -1;
	}

	@Override
	public int deleteMainKey(int index, int encryptMode) {
		try {
			return mIPinPad.pinpadDeleteMainKey(index, encryptMode);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}

	@Override
	public int formatKey() {
		try {
			return mIPinPad.pinpadFormatKey();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}

	@Override
	public int calculateOfflinePin(String Module, String Exponent, int timeout,
			boolean showTextImmediate, final OnInputResultListener listener) {
		try {
			// The modulus and exponent strings are handed to the service as they are; the PIN
			// result is delivered on the main thread like the other PIN entry methods.
			return mIPinPad.pinpadGetEncOfflinePin(Module,Exponent,timeout,showTextImmediate?1:0,new IOnPinpadResultListener.Stub() {
				
				@Override
				public void onInputResult(final int retCode, final byte[] encryptedPin)
						throws RemoteException {

					handler.post(new Runnable() {
						
						@Override
						public void run() {
							listener.onInputResult(retCode, encryptedPin);
						}
					});
						
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return -1;
	}

	@Override
	public int checkPlainOfflinePin(int timeout, boolean showTextImmediate,
			final OnInputResultListener listener) {
		try {
			// Same pattern as above: the return code now, the check result later on the main
			// thread.
			return mIPinPad.pinpadCheckPlainOfflinePin(timeout, showTextImmediate?1:0, new IOnPinpadResultListener.Stub() {
				
				@Override
				public void onInputResult(final int retCode, final byte[] encryptedPin)
						throws RemoteException {

					handler.post(new Runnable() {
						
						@Override
						public void run() {
							listener.onInputResult(retCode, encryptedPin);
						}
					});
						
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}

		return -1;
	}

	@Override
	public int calculateSpecialPinBlock(int keyIndex, byte[] cardno,
			int timeout, int pinlen, int ptFlag,
			final OnInputResultListener listener) {
		try {
			return  mIPinPad.pinpadSpecialPin(keyIndex, cardno, timeout, pinlen, ptFlag,new IOnPinpadResultListener.Stub() {
				
				@Override
				public void onInputResult(final int retCode, final byte[] encryptedPin)
						throws RemoteException {

					handler.post(new Runnable() {
						
						@Override
						public void run() {
							listener.onInputResult(retCode, encryptedPin);
						}
					});
						
					
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}

	@Override
	public int updatePTK(int usekeyIndex, int seqno, byte[] ptk,
			byte[] kcv, int encryptMode) {
		try {
			// Uses the general key download call with a fixed key type of 6, unlike the
			// four-argument updatePTK, which uses its own service method.
			return mIPinPad.pinpadDownloadKey(usekeyIndex, seqno, 6, ptk, kcv, encryptMode);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return -1;
	}

	@Override
	public int updateKey(int seqno, byte[] key, byte[] kcv, int encryptMode) {
		try {
			// Key type 0 and master index -1 are fixed, and seqno goes in the work-index position
			// that updateUserKey fills with workIndex.
			return mIPinPad.pinpadDownloadWKey(0,-1, seqno, key, kcv, encryptMode);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return -1;
	}
}
