package com.calsadex.sdk.device.aidl;

interface ISerialPort {
    int serial_open(int inx);
    int serial_close(int inx);
    int serial_recv(int inx, out byte[] buffer, int len, int ms);
    int serial_send(int inx, in byte[] buffer, int len);
    int set_options(int inx, int rate, int bterm, int sterm, int parity);
    int open(String port, int inx);
    int cancel(int inx);
}
