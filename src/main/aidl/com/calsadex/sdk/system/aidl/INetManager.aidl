package com.calsadex.sdk.system.aidl;

import android.content.ContentValues;

interface INetManager {
    int setEthernetEnable(boolean enable);
    int setConnectionType(int type);
    int setStaticIpAddress(String ip);
    int setSubNetMask(String address);
    int setGatewayAddress(String address);
    int setDNSAddress(String address);
    boolean setApn(in ContentValues values);
    boolean setApnConnect(String apnInfo);
    String getStaticIp();
    int setDataNetworkPassageway(int type, boolean disableOthers);
}
