/*
 * Wraps an INetManager remote interface for ethernet, APN and data-path settings. Every method
 * returns a failure value (-1, false or null) when the interface is absent. Otherwise it forwards
 * the call and maps any thrown Exception to that same value, so callers cannot tell a missing
 * service or an exception apart from a -1 the service itself returns.
 */
package com.calsadex.sdk.system.net;

import android.content.ContentValues;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.calsadex.android.util.SzztDebug;
import com.calsadex.sdk.system.aidl.INetManager;

public class NetManager {
	public static final int ETHERNET_TYPE_DHCP = 0;
	public static final int ETHERNET_TYPE_STATIC = 1;

	private Context mContext;
	private INetManager mINetManager;
	private TelephonyManager mTelephonyManager;

	public NetManager(INetManager iNetManager, TelephonyManager telephonyManager){
		mINetManager = iNetManager;
		mTelephonyManager = telephonyManager;
	}

	public int setEthernetEnable(boolean enable){
		if (mINetManager == null){
			return -1;
		}

		try {
			return mINetManager.setEthernetEnable(enable);
		} catch (Exception e) {
			return -1;
		}
	}

	public int setConnectionType(int type){
		if (mINetManager == null){
			return -1;
		}

		// Only the two ETHERNET_TYPE values are forwarded; any other int fails here without a
		// remote call.
		if (type != ETHERNET_TYPE_DHCP && type != ETHERNET_TYPE_STATIC){
			return -1;
		}
		try {
			return mINetManager.setConnectionType(type);
		} catch (Exception e) {
			return -1;
		}
	}

	public int setStaticIpAddress(String ip){
		if (mINetManager == null){
			return -1;
		}

		try {
			return mINetManager.setStaticIpAddress(ip);
		} catch (Exception e) {
			return -1;
		}
	}

	public int setSubNetMask(String address){
		if (mINetManager == null){
			return -1;
		}

		try {
			return mINetManager.setSubNetMask(address);
		} catch (Exception e) {
			return -1;
		}
	}

	public int setGatewayAddress(String address){
		if (mINetManager == null){
			return -1;
		}

		try {
			return mINetManager.setGatewayAddress(address);
		} catch (Exception e) {
			return -1;
		}
	}

	public int setDNSAddress(String address){
		if (mINetManager == null){
			return -1;
		}

		try {
			return mINetManager.setDNSAddress(address);
		} catch (Exception e) {
			return -1;
		}
	}

	public boolean setApnConnect(ContentValues values){
		if (mINetManager == null){
			return false;
		}
		try {
			return mINetManager.setApn(values);
		} catch (Exception e) {
			return false;
		}
	}

	public boolean setDefaultApn(String apn){
		if (mINetManager == null){
			return false;
		}
		try {
			// A null TelephonyManager, a null operator or an operator shorter than five characters
			// throws inside this try and ends as false.
			String simOperator = mTelephonyManager.getSimOperator();
			Log.e("NET", "mId-->"+simOperator);
			// "1&&&&<apn>&&&&<MCC>&&&&<MNC>"
			String strApnInfo = "1";
			// For apn internet and operator 12345 this builds 1&&&&internet&&&&123&&&&45. The
			// first three digits form one field and the next two form the last field; any digits
			// past the fifth are dropped.
			strApnInfo += "&&&&";
			strApnInfo += apn;
			strApnInfo += "&&&&";
			strApnInfo += simOperator.substring(0,3);
			strApnInfo += "&&&&";
			strApnInfo += simOperator.substring(3,5);
			
			Log.e("NET", strApnInfo);

			return mINetManager.setApnConnect(strApnInfo);
		} catch (Exception e) {
			return false;
		}
	}

	public String getStaticIp(){
		if (mINetManager == null){
			return null;
		}
		try {
			return mINetManager.getStaticIp();
		} catch (Exception e) {
			return null;
		}
	}

	public int setDataNetworkPassageway(int type, boolean disable_others) {
		if (mINetManager == null) {
			return -1;
		}

		try {
			return mINetManager.setDataNetworkPassageway(type, disable_others);
		} catch (Exception e) {
			// Unlike the other methods, this one logs the exception message before returning -1.
			SzztDebug.e("NET", "setDataNetworkPassageway failed:" + e.getMessage());
			return -1;
		}
	}
}
