/*
 * Forwards LED switch, blink and status calls to a remote ILedWrapper service obtained from the
 * DeviceManagerImpl binder for the inherited mType. Each method returns the service's int result,
 * or -1 when a RemoteException is caught and printed.
 */
package com.calsadex.sdk.device.impl;

import android.os.RemoteException;

import com.calsadex.sdk.device.aidl.ILedWrapper;
import com.calsadex.sdk.device.led.Led;

public class LedImpl extends Led {

    private ILedWrapper led;

    public LedImpl(DeviceManagerImpl holder) {
        led = ILedWrapper.Stub.asInterface(holder.getDeviceBinderByType(mType));
    }

    @Override
    public int setLedSwitch(int led, int onOff) {
        int ret = -1;
        try {
            // The led parameter shadows the field, so this.led is needed to reach the service
            // proxy.
            ret = this.led.set_led_switch(led, onOff);
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        return ret;
    }

    @Override
    public int setSetLedBlink(int led, int delayTurnOn, int delayTurnOff, int counts, int flag) {
        int ret = -1;
        try {
            // All five arguments are passed through unchanged; their meaning and ranges are left
            // to the service.
            ret = this.led.setSetLedBlink(led, delayTurnOn, delayTurnOff, counts, flag);

        } catch (RemoteException e) {
            e.printStackTrace();
        }

        return ret;
    }

    @Override
    public int cancelLedBlink(int led) {
        int ret = -1;
        try {
            ret = this.led.cancelLedBlink(led);
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        return ret;
    }

    @Override
    public int getLedStatus() {
        int result = -1;
        try {
            result = this.led.getLedStatus();
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        return result;
    }
}
