package com.calsadex.sdk.device.card;

/**
 * Settings of one smart card slot.
 */
public class SmartCardSlotInfo {

    /** One of SmartCardReader.SlotVolt. */
    public byte slotVolt;
}
