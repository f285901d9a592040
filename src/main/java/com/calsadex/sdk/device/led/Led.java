package com.calsadex.sdk.device.led;

import com.calsadex.sdk.device.Device;

/**
 * Led interface definition
 */
public abstract class Led extends Device {

    public Led() {
        this.mType = 9;
    }

    /** Switches one LED on or off. */
    public abstract int setLedSwitch(int led, int onOff);

    /** Blinks one LED counts times with the given on and off delays. */
    public abstract int setSetLedBlink(int led, int delayTurnOn, int delayTurnOff, int counts, int flag);

    public abstract int cancelLedBlink(int led);

    /** The LEDs that are on. */
    public abstract int getLedStatus();
}
