/*
 * Forwards serial-port calls to a remote ISerialPort service found through DeviceManagerImpl by
 * the inherited device type, passing the caller's port index through unchanged. Every method
 * returns the service code, or -1 when the call throws RemoteException.
 */
package com.calsadex.sdk.device.impl;

import android.os.RemoteException;

import com.calsadex.sdk.device.aidl.ISerialPort;
import com.calsadex.sdk.device.port.SerialPort;

public class SerialPortImpl extends SerialPort {

	private ISerialPort serialPort;

	public SerialPortImpl(DeviceManagerImpl holder) {
		serialPort = ISerialPort.Stub.asInterface(holder.getDeviceBinderByType(mType));
	}

	@Override
	public int open(int inx) {
		int res = -1;
		try {
			// Opens by index only; the overload further down also passes a port name.
			res = serialPort.serial_open(inx);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return res;
	}

	@Override
	public int close(int inx) {
		int res = -1;
		try {
			res = serialPort.serial_close(inx);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return res;
	}

	@Override
	public int receive(int inx, byte[] buffer, int len, int ms) {
		int res = -1;
		try {
			// The caller's buffer and len go to the service unchanged, and a -1 result can come
			// either from the service or from a failed call.
			res = serialPort.serial_recv(inx, buffer, len, ms);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return res;
	}

	@Override
	public int send(int inx, byte[] buffer, int len) {
		int res = -1;
		try {
			res = serialPort.serial_send(inx, buffer, len);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return res;
	}

	@Override
	public int setOptions(int inx, int rate, int bterm, int sterm, int parity) {
		int res = -1;
		try {
			res = serialPort.set_options(inx, rate, bterm, sterm, parity);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return res;
	}

	@Override
	public int open(String port, int inx) {
		int ret = -1;
		try {
			ret =  serialPort.open(port,inx);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return ret;
	}

	@Override
	public int cancel(int inx) {
		int ret = -1;
		try {
			ret =  serialPort.cancel(inx);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return ret;
	}

}
