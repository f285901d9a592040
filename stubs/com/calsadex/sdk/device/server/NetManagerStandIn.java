/*
 * Stand-in for the terminal's network settings service (of the server app), not the real one: it
 * keeps the settings it is given and hands back the static IP. The host registers it with the
 * system under SystemManager.NET_SERVICE_NAME.
 */
package com.calsadex.sdk.device.server;

import android.content.ContentValues;

import com.calsadex.sdk.system.aidl.INetManager;

import java.util.HashMap;
import java.util.Map;

public class NetManagerStandIn extends INetManager.Stub {

    /** Every setting given, by name. */
    public final Map<String, Object> settings = new HashMap<>();

    private int set(String name, Object value) {
        settings.put(name, value);
        return 0;
    }

    @Override
    public int setEthernetEnable(boolean enable) {
        return set("ethernet", enable);
    }

    @Override
    public int setConnectionType(int type) {
        return set("connectionType", type);
    }

    @Override
    public int setStaticIpAddress(String ip) {
        return set("ip", ip);
    }

    @Override
    public int setSubNetMask(String address) {
        return set("mask", address);
    }

    @Override
    public int setGatewayAddress(String address) {
        return set("gateway", address);
    }

    @Override
    public int setDNSAddress(String address) {
        return set("dns", address);
    }

    @Override
    public boolean setApn(ContentValues values) {
        return set("apn", new ContentValues(values)) == 0;
    }

    @Override
    public boolean setApnConnect(String apnInfo) {
        return set("apnConnect", apnInfo) == 0;
    }

    @Override
    public String getStaticIp() {
        return (String) settings.get("ip");
    }

    @Override
    public int setDataNetworkPassageway(int type, boolean disableOthers) {
        return set("dataNetwork", type + (disableOthers ? " only" : ""));
    }
}
