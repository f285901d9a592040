package com.calsadex.sdk.device.beep;

import com.calsadex.sdk.device.Device;

/**
 * Beep interface definition
 */
public abstract class Beep extends Device {

    /**
     * Type code 22 marks the beeper among Device subclasses.
     */
    public Beep(){
        this.mType = 22;
    }

    /** Enable beep device*/
    public abstract boolean beep(int pattern);

    /** Get the adapter status of the beep device*/
    public abstract int getAdapterStatus();
}
