/*
 * Stand-in for the terminal's LEDs (a device of the server app), not the real ones: it keeps which
 * LEDs are on or blinking and reports them as a bit mask, bit n for LED n.
 */
package com.calsadex.sdk.device.server;

import com.calsadex.sdk.device.aidl.ILedWrapper;

public class LedStandIn extends ILedWrapper.Stub {

    private int on;
    private int blinking;

    @Override
    public int set_led_switch(int led, int onOff) {
        on = onOff != 0 ? on | (1 << led) : on & ~(1 << led);
        return 0;
    }

    @Override
    public int setSetLedBlink(int led, int delayTurnOn, int delayTurnOff, int counts, int flag) {
        blinking |= 1 << led;
        return 0;
    }

    @Override
    public int cancelLedBlink(int led) {
        blinking &= ~(1 << led);
        return 0;
    }

    /** The LEDs that are on or blinking. */
    @Override
    public int getLedStatus() {
        return on | blinking;
    }
}
