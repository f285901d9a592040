package com.calsadex.sdk.device.card;

import com.calsadex.sdk.device.Device;

/**
 * SmartCardReader interface definition
 */
public abstract class SmartCardReader extends Device{

    /** Card events */
    public static final int EVENT_SMARTCARD_READY = 1;
    public static final int EVENT_SMARTCARD_NOT_READY = 2;

    /** TYPE A CPU*/
    public static final int CONTACT_CARD_TYPE_A_CPU = 0;
    /** TYPE B CPU*/
    public static final int CONTACT_CARD_TYPE_B_CPU = 256;
    /** TYPE 4442*/
    public static final int CONTACT_CARD_TYPE_4442 = 1;
    /** TYPE 4428 */
    public static final int CONTACT_CARD_TYPE_4428 = 2;
    /** TYPE AT24C02 */
    public static final int CONTACT_CARD_TYPE_AT24C02 = 3;
    /** TYPE 88SC102 */
    public static final int CONTACT_CARD_TYPE_AT88SC102 = 4;
    /** TYPE 88SC1604 */
    public static final int CONTACT_CARD_TYPE_AT88SC1604 = 5;
    /** TYPE 88SC1608 */
    public static final int CONTACT_CARD_TYPE_AT88SC1608 = 6;

    /**
     * Interface fields are implicitly public static final; the voltage modes run 1 to 3 from
     * lowest to highest.
     */
    public interface SlotVolt {
        final byte MODE_1_8_VOLT = 1;
        final byte MODE_3_VOLT = 2;
        final byte MODE_5_VOLT = 3;
    }
    /**
     * These are 1 and 2, not M1KeyType's 0x60 and 0x61, so the two sets cannot be swapped.
     */
    public static final int KEY_TYPE_A = 1;
    public static final int KEY_TYPE_B = 2;

    /**
     * Bit 3 separates read from write: each USER_RDn equals USER_WRn | 0x08, e.g. USER_RD3 0x0B is
     * 0x03 | 0x08.
     */
    public interface MemoryKeyType {
        // USER_AREA
        public final static int USER_WR0 = 0x00;
        public final static int USER_RD0 = 0x08;
        public final static int USER_WR1 = 0x01;
        public final static int USER_RD1 = 0x09;
        public final static int USER_WR2 = 0x02;
        public final static int USER_RD2 = 0x0A;
        public final static int USER_WR3 = 0x03;
        public final static int USER_RD3 = 0x0B;
        public final static int USER_WR4 = 0x04;
        public final static int USER_RD4 = 0x0C;
        public final static int USER_WR5 = 0x05;
        public final static int USER_RD5 = 0x0D;
        public final static int USER_WR6 = 0x06;
        public final static int USER_RD6 = 0x0E;
        public final static int USER_WR7 = 0x07;
        public final static int USER_RD7 = 0x0F;
        // SEC_AREA
        public final static int INIT_AUTH = 0x10;
        /**
         * Codes from 0x10 up lie outside the user range 0x00–0x0F, so they never clash with the
         * user area codes.
         */
        public final static int VERIFY_AUTH = 0x11;
        // MAIN
        public final static int MAIN = 0x12;
        // EZ
        public final static int EZ1 = 0x13;
        public final static int EZ2 = 0x14;
    }

    /**
     * Area indexes run 0 to 11 and each USERn is n + 4, e.g. USER3 is 7.
     */
    public interface MemoryCardArea {
        public final static int MAIN = 0;
        public final static int PROTECTED = 1;
        public final static int SECURITY = 2;
        public final static int CONFIG = 3;
        public final static int USER0 = 4;
        public final static int USER1 = 5;
        public final static int USER2 = 6;
        public final static int USER3 = 7;
        public final static int USER4 = 8;
        public final static int USER5 = 9;
        public final static int USER6 = 10;
        public final static int USER7 = 11;
    }

    /**
     * Protected, so only subclasses create readers; type code 3 marks the smart card reader.
     */
    protected  SmartCardReader(){
        this.mType = 3;
    }

    public interface SmartCardReaderForCardListener {
        void onNotify(int status, int returnCode, int atr);
    }

    public interface SCReaderListener{
        void notify(int status, int property);
    }

    /**
     * Opens data buffer, before any other device type operation can take place.
     *
     * @param inSlot
     * @param listener
     */
    public abstract int open(int inSlot, SCReaderListener listener);

    /**
     * Power on the card in the slot.
     *
     * @param inSlot
     * @param config
     */
    public abstract int powerOn(int inSlot, byte[] config);

    /**
     * Power off the card in the slot.
     *
     * @param inSlot
     */
    public abstract int powerOff(int inSlot);

    /**
     * Closes data buffer.
     *
     * @param inSlot
     */
    public abstract int close(int inSlot);

    /**
     * Transmits APDU commands to smart card.
     *
     * @param inSlot
     * @param inData
     * @param outData
     */
    public abstract int transmit(int inSlot, byte[] inData, byte[] outData);

    /**
     * Configures smart card slot voltage.
     *
     * @param info
     */
    public abstract int setSlotInfo(int inSlot, SmartCardSlotInfo info);

    /**
     * Get the slot voltage info when P_JNI_Open succeed or failed.
     *
     * @param inSlot
     */
    public abstract SmartCardSlotInfo getSlotInfo(int inSlot);

    /**
     * Get the opened slots.
     * Only supported when you choose inSlot is -1.
     */
    public abstract int[] getOpenedSlotIndexes();

    /**
     * Wait for smart card until time-out.
     * If time-out is (-1) the method will not return untill something happen(card in or cancel operate).
     *
     * @param inSlot
     * @param timeout
     */
    public abstract int waitForCard(int inSlot, int timeout);

    /**
     * Enable search smart card until smart card ready.
     * Notice: When searching is end, the listener is notified once.
     * So, if you want to search again, you need to start searching in this method.
     *
     * @param inSlot
     * @param inTimeOut (-1) equals blocked.
     * @param smcrListener
     */
    public abstract int listenerForCard(int inSlot, int inTimeOut, SmartCardReaderForCardListener smcrListener);

    /**
     * Get ATR of the card.
     */
	public abstract ATR getATR();

    /**
     * Obtain the card's status.
     *
     * @param inSlot
     */
    public abstract int isCardReady(int inSlot);


    /**
     * Query number of smart card slots supported by the device.
     */
    public abstract int queryMaxSlotNumber();

    /**
     * Detect smart card in the slot.
     */
    public abstract int queryPresence(int inSlot);

	/**
     * Lock smart card reader in the designated slot.
     *
     * @param inSlot
     */
    public abstract int lock(int inSlot);

    /**
     * Unlock smart card reader in the designated slot.
     *
     * @param inSlot
     */
    public abstract int unlock(int inSlot);

    /**
     * Cancel last request.
     *
     * @param inSlot
     */
    public abstract void cancle(int inSlot);

    /**
     * Verify the password in the slot, it can be interface of memory card.
     *
     * @param inSlot
     * @param password
     * @param passwadLen
     */
    public abstract int verify(int inSlot, byte[] password, int passwadLen);

    /**
     * read data from slot, it can be interface of memory card.
     *
     * @param inSlot
     * @param area store area type
     * @param offset
     * @param buffers
     */
    public abstract int read(int inSlot, int area, int offset, byte[] buffers);

    /**
     * write data to slot, it can be interface of memory card.
     *
     * @param inSlot
     * @param area store area type
     * @param offset
     * @param buffers
     */
    public abstract int write(int inSlot, int area, int offset, byte[] buffers);

    /**
     * get card type
     *
     * @param inSlot
     */
    public abstract int getCardType(int inSlot);

    /**
     * set special apdu
     *
     * @param isSpecialApdu
     */
    public abstract int setSpecialApdu(int isSpecialApdu);

}
