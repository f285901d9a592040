package com.calsadex.sdk.device.aidl;

interface ILedWrapper {
    int set_led_switch(int led, int onOff);
    int setSetLedBlink(int led, int delayTurnOn, int delayTurnOff, int counts, int flag);
    int cancelLedBlink(int led);
    int getLedStatus();
}
