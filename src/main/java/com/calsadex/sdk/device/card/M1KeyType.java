package com.calsadex.sdk.device.card;

/**
 * Mifare card key type
 */
public class M1KeyType {
    
    /** Key A*/
    public static final int KEYTYPE_A = 0x60;
    /** Key B*/
    public static final int KEYTYPE_B = 0x61;
}
