package com.calsadex.sdk.device.card;

import android.graphics.Bitmap;

import com.calsadex.sdk.device.Device;

/**
 * IDCardReader interface definition
 */
public abstract class IDCardReader extends Device{

    /**
     * The tag comes from the class name, so it follows a rename of the class.
     */
    public static final String TAG = IDCardReader.class.getSimpleName();
    /**
     * Type code 8 marks the ID card reader among Device subclasses.
     */
    public IDCardReader(){
        this.mType = 8;
    }

    /** Opens data buffer, before any other device type operation can take place.*/
    public abstract int open(byte[] inData, int flag);

    /** Closes the actions of the IDCardReader*/
    @Override
    public abstract int close();

    /**
     * Enable read ID card information immediately and return before complete.
     * If not cancelled, a listener will be called when something happens(a card found or another happened)
     *
     * @hide you can use <code>getCardInfo</code> to obtain the returned data if read success.
     */
    public abstract void readCard(int timeout, OnIDCardListener idCardListener);

    /**
     * Unblock the blocked call in <code>readCard</code> operation
     */
    public abstract int cancle();

    /**
     * Read card(This function conflicts with <code>readCard</code>).
     *
     * @hide
     */
    public abstract int getCardInfo(byte[] oUtBuff);

    /**
     * Get ID card information after a successful read
     *
     * @return ID card information
     */
    public abstract IDCardInfo getCardInfo();

    /**
     * Listener for the result of reading an ID card.
     */
    public static interface OnIDCardListener{
        /**
         * Obtain the result of the run.
         *
         * @param ret result
         */
        void onNotify(int ret);

    }

    /**
     * Plain holder of public fields; the field names as spelled are what callers read, so renaming
     * any of them breaks callers.
     */
    public static class IDCardInfo {
        public String brithDay;

        public byte[] data;
        public String name;
        public String sex;
        public String sina;
        public String address;
        public String endTime;
        public String startTime;
        public String idCardNo;
        public String nation;
        public Bitmap bitmap;
    }
}
