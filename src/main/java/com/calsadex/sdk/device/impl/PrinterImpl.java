/*
 * Implements the printer base class by forwarding to a remote IPrinter service found through
 * DeviceManagerImpl by the inherited device type. Text is encoded as GBK before sending, and a
 * bitmap goes out either as a file path or as in-memory JPEG bytes. Most methods that take an
 * object refuse null with -102 before any service call. The force-closed flag set by open and
 * close decides whether getStatus asks the service at all.
 */
package com.calsadex.sdk.device.impl;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;

import com.calsadex.android.util.SzztDebug;
import com.calsadex.sdk.device.aidl.IPrinter;
import com.calsadex.sdk.device.aidl.IPrinterListener;
import com.calsadex.sdk.device.printer.Printer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

public class PrinterImpl extends Printer {

	private String TAG = "CPos" + PrinterImpl.class.getSimpleName();

	private DeviceManagerImpl mHolder;

	public PrinterImpl(DeviceManagerImpl holder) {

		mHolder = holder;
		
		// The null initializer on mIPrinter runs before this constructor body, so this assignment
		// is the value that stays.
		mIPrinter = IPrinter.Stub.asInterface(holder.getDeviceBinderByType(mType));

	}

	@Override
	public int open() {
		try {

			// The flag is cleared before the call, so getStatus queries the service again even if
			// the open then fails.
			mbForceClosed = false;
			return mIPrinter.open();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}

	@Override
	public int close() {
		try {

			// Once set, getStatus answers 242 without contacting the service.
			mbForceClosed = true;
			return mIPrinter.close();

		} catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}

	@Override
	public int print(byte[] str) {
		try {
			if (null == str)
				return -102;

			return mIPrinter.printData( str);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}

	@Override
	public int getStatus() {
		if (mbForceClosed) {
			return 242;
		} else {
			try {
				// If the query throws, the method falls through and reports 240.
				return mIPrinter.queryStatus();
			} catch (Exception e) {
				e.printStackTrace();
			}

			return 240;
		}
	}

	@Override
	public int start(IPrinterListener listener) {
		try {
			return mIPrinter.start(listener);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}

	@Override
	public int setConfig(Bundle pConfig) {
		try {
			if (null == pConfig)
				return -102;

			return mIPrinter.setConfig2(pConfig);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}

	@Override
	public int addStr(String str, int fontSize, boolean bold) {
		try {
			if (null == str)
				return -102;

			// An encoding failure lands in the catch and returns -1.
			return mIPrinter.addStr(str.getBytes("gbk"), fontSize, bold?1:0);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}


	private IPrinter mIPrinter = null;

	@Override
	public int addImg(byte[] data) {
		try {
			if (null == data)
				return -102;

			return mIPrinter.addImg(data);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}

	@Override
	public int addFeedPaper(int value, int unit) {
		try {
			return mIPrinter.addGoPaper(value, unit);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}

	@Override
	public int addCutPaper() {
		try {
			return mIPrinter.addCutPaper();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}

	@Override
	public int addBarCode(String text) {
		try {
			if (null == text)
				return -102;

			return mIPrinter.addBarCode(text);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}

	@Override
	public int addQrCode(String text) {
		
		try {
			if (null == text)
				return -102;

			return mIPrinter.addQrCode(text);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
		
	}

	@Override
	public int addStr(String str, int fontSize, boolean bold, int align) {
		
		int res = -1;
		
		try {
			if (null == str)
				return -102;
			
			// Alignment is sent as a config bundle with the single key "align" before the text is
			// queued; the setConfig2 result is not checked, so only the addStr code is returned.
			Bundle b = new Bundle();
			b.putInt("align", align);


			mIPrinter.setConfig2(b);
			
			res = mIPrinter.addStr(str.getBytes("gbk"), fontSize, bold?1:0);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return res;
		
	}

	@Override
	public int addImg(Bitmap bitmap) {
		
		int res = -1;
		
		if(null == bitmap)
			return -102;
		
		try {
			
			// the image is handed to the service as a file path
			File file = new File("/sdcard/.print.bmp"); 
			// The JPEG is written to a fixed file and only its path, as bytes in the default
			// charset, is sent to the service.
			if(!file.exists()){ 
				file.createNewFile(); 
			}



			FileOutputStream fos = new FileOutputStream(file); 
			ByteArrayOutputStream baos = new ByteArrayOutputStream(); 


			Log.e("resizeImage", "resizeImage-->" + bitmap.getWidth() + "--->" + bitmap.getHeight());
		    // Quality 100 is the highest JPEG setting; the JPEG format keeps no transparency.
		    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos); 

		    
		    fos.write(baos.toByteArray());
		    fos.close(); 

			res = mIPrinter.addImg(file.getPath().getBytes());

		} catch (Exception e) {
			SzztDebug.e(TAG, "addImg failed:" + e.getMessage());
			
			
			// fall back to sending the compressed image bytes directly
			ByteArrayOutputStream baos = new ByteArrayOutputStream(); 
			Log.e("resizeImage", "resizeImage-->" + bitmap.getWidth() + "--->" + bitmap.getHeight());
		    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos); 
			
			
			// Any exception in the file attempt above leads here, including a failure of the
			// service call with the path; a RemoteException on this second call leaves res at -1.
			try {
				res = mIPrinter.addImg(baos.toByteArray());
			} catch (RemoteException e1) {
				e1.printStackTrace();
			} 
			
		}
		
		return res;
		
	}
	
	/** 
		 * Bitmap缩放 
		 * @param bitmap  原Bitmap 
		 * @param w   目标宽 
		 * @param h  目标高 
		 * @return  缩放后的新Bitmap 
		 */  
	private Bitmap resizeImage(Bitmap bitmap,int w, int h) 
	{
		
		Bitmap bitmapOrg = bitmap.copy(Bitmap.Config.ARGB_8888, true);
		int width = bitmapOrg.getWidth();
		int height = bitmapOrg.getHeight();

		float scaleWidth = ((float) w) / width;
		float scaleHeight = ((float) h) / height;
		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);
		return Bitmap.createBitmap(bitmapOrg, 0, 0, width,height, matrix, true);
	}
	
}
