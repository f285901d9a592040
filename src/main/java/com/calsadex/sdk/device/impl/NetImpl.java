/*
 * Passes network operations through to a remote network service obtained from the device manager
 * for the inherited device type. Every method starts from -1, replaces it with the remote call's
 * return value, and logs the outcome. Any exception is printed and leaves -1 as the result, except
 * in getOption, where the result is returned even if the copy afterwards throws.
 */
package com.calsadex.sdk.device.impl;

import android.util.Log;

import com.calsadex.sdk.device.aidl.INetWrapper;
import com.calsadex.sdk.system.net.Net;

public class NetImpl extends Net {
    private INetWrapper net;
    private DeviceManagerImpl mHolder;
    private String TAG = "CPos" + NetImpl.class.getSimpleName();

    public NetImpl(DeviceManagerImpl holder) {
        mHolder = holder;
        // mType is inherited and must already be set when this runs, since it picks which binder
        // is fetched.
        net = INetWrapper.Stub.asInterface(holder.getDeviceBinderByType(mType));
    }

    @Override
    public int open(int tCommType) {
        int result = -1;
        try {
            result = net.api_NetOpen(tCommType);
            Log.e(TAG,"netOpen result:" + result);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public int close() {
        int result = -1;
        Log.e(TAG,"netClose");
        try {
            result = net.api_NetClose();
            Log.e(TAG,"netClose result:" + result);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public int setOption(int tOption, byte[] pVal, int tValSize) {
        int result = -1;
        try {
            result = net.api_NetSetOpt(tOption,pVal,tValSize);
            Log.e(TAG, "netSetOpt");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Ignores tValSize and always requests up to 256 bytes into a temporary buffer. It then copies
     * as many bytes as the remote call returned into pVal. A negative result, or one larger than
     * pVal, makes the copy throw. That exception is caught, and the remote result is still
     * returned.
     */
    @Override
    public int getOption(int tOption, byte[] pVal, int tValSize) {
        Log.e(TAG, "netGetOpt");
        int result = -1;
        try {
            byte []temp = new byte[256];
            result = net.api_NetGetOpt(tOption,temp,256);
            Log.e(TAG, "netGetOpt result:" + result);
            System.arraycopy(temp,0,pVal,0,result);


        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    @Override
    public int connect(String ip, int tPort, int tTimeOutMs) {
        int result = -1;
        try {
            // The address is sent as bytes in the platform default charset. A null ip throws
            // inside the try and gives -1.
            result = net.api_NetConnect(ip.getBytes(), tPort, tTimeOutMs);
            Log.e(TAG,"netConnect result:" + result);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public int send(byte[] pSendBuf, int tSendLen, int tTimeOutMs) {
        int result = -1;
        try {
            result = net.api_NetSend(pSendBuf, tSendLen, tTimeOutMs);
            Log.e(TAG,"netSend result:" + result);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public int receive(byte[] pRecvBuf, int tRecvLen, int tTimeOutMs) {
        int result = -1;
        try {
            result = net.api_NetRecv(pRecvBuf, tRecvLen, tTimeOutMs);
            Log.e(TAG,"netRecv result:" + result);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public int getEvent(int pRet) {
        int result = -1;
        try {
            result = net.api_NetEvent(pRet);
            // Logs only when the result differs from -1, so -1 results produce no log line.
            if(result != -1)
            {
                Log.e(TAG, "netEvent result:" + result);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public int disconnect(int tTimeOutMs) {
        int result = -1;
        try {
            result = net.api_NetDisConnect(tTimeOutMs);
            Log.e(TAG,"netRecv result:" + result);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
    @Override
    public int setDefaultApn(){
        int result = -1;
        try{
            // Always passes the fixed APN name "wap" to the remote service.
            result = net.api_ApnDefault("wap");
            if(result != -1)
            {
                Log.e(TAG, "setDefaultApn result:" + result);
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
