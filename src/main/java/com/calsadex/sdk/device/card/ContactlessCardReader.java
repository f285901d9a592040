package com.calsadex.sdk.device.card;

import com.calsadex.sdk.device.Device;

/**
 * CardReader interface definition
 */
public abstract class ContactlessCardReader extends Device {
    
    /**
     * Type code 0 marks the contactless reader among Device subclasses.
     */
    public ContactlessCardReader(){
        this.mType = 0;
    }

    /** No type, the card reader looks for cards of any type.*/
    public static final int CONTACTLESS_CARD_MODE_AUTO = 0;

    /** Type A*/
    public static final int CONTACTLESS_CARD_MODE_TYPE_A = 1;

    /** Type B*/
    public static final int CONTACTLESS_CARD_MODE_TYPE_B = 2;

    /** Type C*/
    public static final int CONTACTLESS_CARD_MODE_TYPE_C = 3;
    
    /** TYPE A CPU*/
    public static final int CONTACTLESS_CARD_TYPE_A_CPU = 0x00;
    
    /** TYPE B CPU*/
    public static final int CONTACTLESS_CARD_TYPE_B_CPU = 0x100;
    
    // Define standard types of contactless card type
    // TYPE A
    public static final int CONTACTLESS_CARD_TYPE_A_CLASSIC_MINI = 0x01;
    /**
     * These codes run without gaps from CLASSIC_MINI at 0x01 to NTAG_216 at 0x0C, all distinct
     * from TYPE_A_CPU 0 and TYPE_B_CPU 0x100.
     */
    public static final int CONTACTLESS_CARD_TYPE_A_CLASSIC_1K = 0x02;
    public static final int CONTACTLESS_CARD_TYPE_A_CLASSIC_4K = 0x03;
    public static final int CONTACTLESS_CARD_TYPE_A_UL_64 = 0x04;
    public static final int CONTACTLESS_CARD_TYPE_A_UL_192 = 0x05;
    public static final int CONTACTLESS_CARD_TYPE_A_MP_2K_SL1 = 0x06;
    public static final int CONTACTLESS_CARD_TYPE_A_MP_4K_SL1 = 0x07;
    public static final int CONTACTLESS_CARD_TYPE_A_MP_2K_SL2= 0x08;
    public static final int CONTACTLESS_CARD_TYPE_A_MP_4K_SL2= 0x09;
    //NTAG
    public static final int CONTACTLESS_CARD_TYPE_NTAG_213 = 0x0A ;
    public static final int CONTACTLESS_CARD_TYPE_NTAG_215 = 0x0B ;
    public static final int CONTACTLESS_CARD_TYPE_NTAG_216 = 0x0C ;
    
    /** Reader commands */
    public static final int RC500_COMMON_CMD_GET_READER_VERSION = 0x40;
    /**
     * Command codes for the cmd argument of sendCommand.
     */
    public static final int RC500_COMMON_CMD_RF_CONTROL = 0x38;
    /**
     * Fields of an interface are implicitly public static final, so these two are constants.
     */
    public interface Area
    {
    	static final int NTAG_AREA_USER= 0;
    	static final int NTAG_AREA_CONFIG = 1;
    }
   /**
     * Opens data buffer, before any other device type operation can take place.
     */
    public abstract int open();

    /**
     * Wait for a card until timeout or wait until something happens(a card found or canceled)
     *
     * @param timeoutInSeconds   timeout for search card
     */
    public abstract int waitForCard(int timeoutInSeconds);

    /**
     * Cancels a pending card search.
     */
    public abstract int cancel();

    /**
     * Enable search of a card whose type is cardMode immediately and return before complete.
     * If not cancelled, a Listener will be called if something happens(a card found or other happened)
     *
     * @param cardMode int value
     * <dt><code>CONTACTLESS_CARD_MODE_TYPE_A</code> - allow A type cards</dt>
     * <dt><code>CONTACTLESS_CARD_MODE_TYPE_B</code> - allow B type cards</dt>
     * <dt><code>CONTACTLESS_CARD_MODE_TYPE_C</code> - allow C type cards</dt>
     * <dt><code>CONTACTLESS_CARD_MODE_AUTO</code> - allow any type of cards</dt>
     * @param onCardListener    A listener for process search result
     */
    public abstract void listenForCard(int cardMode,onContactlessListener onCardListener);

    /**
     * Get ATR bits
     */
    public abstract ATR getATR();

    /**
     * Send a reader command
     *
     * @param cmd
     * @param data
     */
    public abstract int sendCommand(int cmd, byte[] data);

    /**
     * Power on the card. Initializes the card controller.
     *
     * @param sendBuffer
     */
    public abstract int powerOn(byte[] sendBuffer);

    /**
     * Power off the card.
     */
    public abstract int powerOff();

    /**
     * Send command to card and read response from card
     *
     * @param inData
     * @param outData
     */
    public abstract int transmit(byte[] inData, byte[] outData);

    /**
     * Get card information
     */
    public abstract CardInfo getCardInfo();

    /**
     * Get card type
     */
    public abstract int getCardType();

    /**
     * @hide
     * Authenticate to the Mifare sector
     *
     * @param blockAddr, the Mifare card's block number
     * @param inDataLen
     * @param inData, the password of the block, should be valid A or B type password for authenticate
     */
    public abstract int verifyPinMifare(int blockAddr, int inDataLen, byte[] inData);

    /**
     * @hide
     * Read content from the card
     *
     * @param blockAddr
     * @param inDataLen
     * @param outData
     */
    public abstract int readMifare(int blockAddr, int inDataLen, byte[] outData);

    /**
     * @hide
     * Write content to the Mifare card
     *
     * @param blockAddr
     * @param inDataLen
     * @param inData
     */
    public abstract int writeMifare(int blockAddr, int inDataLen, byte[] inData);

    /**
     * Mifare card operate value
     *
     * @param blockAddr
     * @param opType
     * @param value
     * @param password
     */
    public abstract int mifareOpValue(int blockAddr, int opType, int value, byte[] password);

    /**
     * Mifare card perform a transfer
     *
     * @param blockAddr
     */
    public abstract int mifareTransfer(int blockAddr, int type);

    /**
     * Mifare card perform a restore operation
     *
     * @param blockAddr
     */
    public abstract int mifareRestore(int blockAddr, int type);

    /**
     * Get unique number of CPU card.
     * only support contactless CPU card and NO-ISO14443 Type B card
     */
    public abstract byte[] getUid();
    
    /**
     * Get ATS bits.
     * only support contactless CPU card and NO-ISO14443 Type B card
     */
    public abstract byte[] getAts(); 
    
   /**
	 * Send command to card and read response from card	:Support type A&B's cpu card
	 * @param inDataLen	The send data length
	 * @param inData	Send data buffer
	 * @param outData	Receive data buffer
	 */
	public abstract int transmit(int inDataLen, byte[] inData, byte[] outData);
	
	public abstract int waitRemove();
	
	public abstract void listenCardRemove(OnCardRemoveListener listener);
	
	public abstract int verify(int sector, byte[] password);

	public abstract int read(int address, int index, byte[] buffer);
	
	public abstract int write(int address, int index, byte[] buffer);
	
	/**
	 * Plain holder with public fields; any field not filled in stays null or zero.
	 */
	public static class CardInfo {
		public byte[] uid;
		public byte SAK;
		public byte ATQA0;
		public byte ATQA1;
	}
	
	public static interface OnCardRemoveListener{
		void onRemove();
	}
	
	/**
	 * The lower-case name is part of the listenForCard signature, so renaming it breaks every
	 * implementer.
	 */
	public interface onContactlessListener {
        void onNotify(int arg, int outDataLen);
    }
    
}
