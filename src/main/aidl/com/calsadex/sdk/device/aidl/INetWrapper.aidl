package com.calsadex.sdk.device.aidl;

interface INetWrapper {
    int api_NetOpen(int commType);
    int api_NetClose();
    int api_NetSetOpt(int option, in byte[] value, int size);
    int api_NetGetOpt(int option, out byte[] value, int size);
    int api_NetConnect(in byte[] ip, int port, int timeoutMs);
    int api_NetSend(in byte[] buffer, int len, int timeoutMs);
    int api_NetRecv(out byte[] buffer, int len, int timeoutMs);
    int api_NetEvent(int type);
    int api_NetDisConnect(int timeoutMs);
    int api_ApnDefault(String apn);
}
