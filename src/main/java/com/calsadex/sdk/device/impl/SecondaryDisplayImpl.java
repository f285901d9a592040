/*
 * Forwards customer-display calls to a remote IDisplayWrapper service found through
 * DeviceManagerImpl by the inherited device type. Each method returns the service code, or -1 when
 * the call throws RemoteException; other exceptions, such as from a null text or port, reach the
 * caller.
 */
package com.calsadex.sdk.device.impl;

import android.os.RemoteException;
import android.util.Log;

import com.calsadex.sdk.device.aidl.IDisplayWrapper;
import com.calsadex.sdk.device.secondarydisplay.SecondaryDisplay;

public class SecondaryDisplayImpl extends SecondaryDisplay {
	
	private IDisplayWrapper display;

	public SecondaryDisplayImpl(DeviceManagerImpl holder) {

		Log.e("SecondaryDisplayImpl", "holder.getDeviceBinderByType(mType)-->" + holder.getDeviceBinderByType(mType));
		
		display = IDisplayWrapper.Stub.asInterface(holder.getDeviceBinderByType(mType));
	}

	@Override
	public int open(String port, int brd) {
		int res = -1;
		try {
			// The port name is sent as bytes in the platform default charset.
			res = display.open(port.getBytes(), brd);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return res;
	}

	@Override
	public int close() {
		int res = -1;
		try {
			res = display.close();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return res;
	}

	@Override
	public int display(String text, int font, int align,
			boolean isBold, int color) {
		int res = -1;
		try {
			
			// zero-terminated copy of the text bytes
			byte[] textBytes = text.getBytes();
			// One extra byte is left at zero, so "AB" becomes the three bytes 65, 66, 0.
			byte[] temp = new byte[textBytes.length+1];
			System.arraycopy(textBytes, 0, temp, 0, textBytes.length);
			
			res = display.showText(temp, font, align, isBold, color);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return res;
	}

	@Override
	public int display(byte[] img, int offsetX, int offsetY) {
		int res = -1;
		try {
			res = display.showImage(img, offsetX, offsetY);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return res;
	}

	@Override
	public int beep() {
		int res = -1;
		try {
			res = display.beep();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return res;
	}

	@Override
	public int setBackgroundColor(int bc) {

		int res = -1;
		try {
			res = display.setBackgroundColor(bc);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return res;
	}

	@Override
	public int resetDisplay() {

		int res = -1;
		try {
			res = display.reset();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return res;
	}

	@Override
	public int display(byte[] img) {

		// Draws the image at offset 0, 0 through the three-argument overload.
		return display(img, 0 ,0);
	}

}
