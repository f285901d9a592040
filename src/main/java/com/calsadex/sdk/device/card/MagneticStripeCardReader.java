package com.calsadex.sdk.device.card;

import com.calsadex.sdk.device.Device;

/**
 * MagneticStripeCardReader interface definition
 */
public abstract class MagneticStripeCardReader extends Device{

    public static final int TRACK_CHECK_FLAG = 0x08;

    /**
     * Type code 1 marks the magnetic stripe reader among Device subclasses.
     */
    public MagneticStripeCardReader(){
        this.mType = 1;
    }

    /** The track data index :0*/
    public static final int TRACK_INDEX_1 = 0;

    /** The track data index :1*/
    public static final int TRACK_INDEX_2 = 1;

    /** The track data index :2*/
    public static final int TRACK_INDEX_3 = 2;

    /** Opens data buffer, before any other device type operation can take place.*/
    public abstract int open();

    /** Closes the actions of the MagneticStripeCardReader*/
    @Override
    public abstract int close();

    /**
     * Get data of track1, track2, track3 when the ready card of track check successes.
     *
     * @param inTrackIndex
     *  TRACK_INDEX_1
     *  TRACK_INDEX_2
     *  TRACK_INDEX_3
     */
    public abstract byte[] getTrackData(int inTrackIndex);

    /**
     * Wait for a card until timeout or wait until something happens(a card found or canceled)
     *
     * @param timeoutInSeconds the unit is second.
     */
    public abstract int waitForCard(int timeoutInSeconds);

    /** set check LRC enable or not*/
    public abstract void setCheckLrc(int checkMode);

    /** Enable read mag card immediately and return before complete*/
    public abstract void listenForCard(int timeout, MagneticStripeCardListener listener);

    /** Cancels the actions of the card reader.*/
    public abstract void cancle();


}
