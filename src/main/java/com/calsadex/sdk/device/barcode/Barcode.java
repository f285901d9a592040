package com.calsadex.sdk.device.barcode;

import com.calsadex.sdk.device.Device;

/**
 * Barcode interface definition
 */
public abstract class Barcode extends Device{
    
    /**
     * Each Device subclass sets its own mType in the constructor; 18 marks the barcode device.
     */
    public Barcode(){
        this.mType = 18;
    }
    
    /** Open barcode module*/
    public abstract int open();

    /** Close barcode module*/
    @Override
    public abstract int close();
    
    /** Scan barcode module*/
    public abstract byte[] scan(int timeout);

    /** Cancels scanning*/
    public abstract int cancle();
    
}
