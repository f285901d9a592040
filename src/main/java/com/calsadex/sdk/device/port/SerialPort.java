package com.calsadex.sdk.device.port;

import com.calsadex.sdk.device.Device;

/**
 * SerialPort interface definition; inx picks the port.
 */
public abstract class SerialPort extends Device {

    public SerialPort() {
        this.mType = 10;
    }

    public abstract int open(int inx);

    /** Opens the port by its name. */
    public abstract int open(String port, int inx);

    public abstract int close(int inx);

    /** Reads up to len bytes into buffer, waiting at most ms; returns the count read. */
    public abstract int receive(int inx, byte[] buffer, int len, int ms);

    /** Writes len bytes of buffer; returns the count written. */
    public abstract int send(int inx, byte[] buffer, int len);

    public abstract int setOptions(int inx, int rate, int bterm, int sterm, int parity);

    /** Cancels a blocked receive. */
    public abstract int cancel(int inx);
}
