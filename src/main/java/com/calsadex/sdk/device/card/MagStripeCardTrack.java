/*
 * Turns raw magnetic-stripe track bytes into parsed track objects. The constructor runs
 * parseTrack1 on the track 1 data and parseTrack2 on both the track 2 and track 3 data, and stores
 * null for any track that is missing or malformed. Track 2 is cut at its separator byte into PAN,
 * a four-character expiry, a three-character service code and the extended data. Track 1 is cut
 * into three byte fields by comparing only the low five bits of each byte. isICCard reads the
 * parsed track 2 service code.
 */
package com.calsadex.sdk.device.card;

public class MagStripeCardTrack {

    private static final String TAG =  "SZZT-StripecardTrack";

    /**
     * Comparisons use only the low five bits, so the Track1 separator 0x5E matches any byte whose
     * low bits are 0x1E.
     */
    private static final int MASK = 0x1F;

    public boolean bEffective;

    public static class Track1{
        public static final int FieldSeparator = 0x5E;
        public byte[] data1;
        public byte[] data2;
        public byte[] data3;

        @Override
        public String toString() {
            try {
                // Uses the platform default charset; a null field throws, which is caught and
                // reported as "Track Data Error".
                return new String(data1) + new String(data2) + new String(data3);
            } catch(Exception e) {
                return "Track Data Error";
            }

        }
    }

    public static class Track2 {
        public static final int FieldSeparator = 0x3D;
        public static final int STX = 0x3B;
        public static final int TRACK_LENGTH = 37;
        public String PAN;
        public String ExpireDate;
        public String ServiceCode;
        public String extenedData;

        public boolean isICCard(){
            // True when the service code begins with 6 or 2. ServiceCode must be non-null, which
            // parseTrack2 always ensures.
            if(this.ServiceCode.startsWith("6") || this.ServiceCode.startsWith("2")){
                return true;
            }else{
                return false;
            }
        }

        @Override
        public String toString() {
            try {
                return "PAN:" +  PAN + " Expire:" + ExpireDate + " Service:" + ServiceCode + " extended:" + extenedData;
            } catch(Exception e) {
                return "Track Data Error";
            }
        }
    }
    
    
	public static class Track3 {

	    public static final int FieldSeparator = 0x3D;
	    String index;
	    String countryCode;
	    String currencyCode;
	    String PAN;
	    String secretNumber;
	    String periodLength;
	    String peroidAuthMount;
	    String TransferFlag;
	    String passwordRetryCount;
	    String serielNumber;
	    String beginDate;
	    String expireDate;
	    String extendData;
	    String encryptionVerificationNUmber;
	    String SAN_1;
	    String SAN_2;
	    String PINParam;
	    String TAandSR;
	    String SAN_1_TAandSR;
	    String SAN_2_TAandSR;
	    String balance;
	    String controlParam;
	    String formatCode;
	}
    
    
    
    public int trackIndex;
    public Track1 track1;
    public Track2 track2;
    /**
     * Track 3 data is parsed with the Track2 layout.
     */
    public Track2 track3;

    public MagStripeCardTrack(byte[] track1Data, byte[] track2Data, byte[] track3Data){
        track1 = parseTrack1(track1Data);
        track2 = parseTrack2(track2Data);
        track3 = parseTrack2(track3Data);
    }

    public boolean isICCard(){
        if(track2 != null)
            return track2.isICCard();
        return false;
    }

    /**
     * parsing track2 data
     * @param data
     * @return
     */
    public Track2 parseTrack2(byte[] data) {
        // Needs at least 37 bytes, because the extended data is read up to index 36.
        if(data == null || data.length < Track2.TRACK_LENGTH)
            return null;

        // If no separator is found, findex stays 0, so the PAN is empty and the expiry starts at
        // byte 1.
        int findex = 0;

        for (int i = 0; i < data.length; i ++) {
            if(data[i] == Track2.FieldSeparator) {
                findex = i;
                break;
            }
        }

        // The separator, expiry and service code must fit in 37 bytes: a separator at 29 ends at
        // 37 and passes, while one at 30 is rejected.
        if (findex + 8 > Track2.TRACK_LENGTH) {
            return null;
        }

        // A local result, so parsing track 3 with this method leaves the track2 field alone.
        Track2 track2 = new Track2();

        track2.PAN = new String(data, 0, findex++);
        track2.ExpireDate = new String(data, findex, 4);
        findex += 4;
        track2.ServiceCode = new String(data, findex, 3);
        findex += 3;
        // With the separator at 16, the PAN is bytes 0 to 15, the expiry 17 to 20, the service
        // code 21 to 23 and the extended data 24 to 36. Bytes past 36 are ignored.
        track2.extenedData = new String(data, findex, Track2.TRACK_LENGTH - findex);

        return track2;
    }
    
    /**  
    	* parsing track1 data
    	* @param data
    	* @return
    	*/
    public Track1 parseTrack1(byte[] data) {
        if(data == null || data.length == 0)
            return null;

        int startSentinel = 0;
        int field1End = 0;
        int field2End = 0;
        int field3End = 0;
        int length = data.length;
        for (int i = 0; i < length; i ++) {
            // The start sentinel is the first byte whose low bits equal 0x05. If there is none, it
            // stays at 0.
            if((data[i] & MASK) == 0x05) {
                startSentinel = i;
                break;
            }
        }
        
        // Rejects the data only when the sentinel is the last byte.
        if(startSentinel == length - 1){
            return null;
        }
        
        startSentinel++;
        
        Track1 track1 = new Track1();

        // The second increment also skips the byte after the sentinel, so field 1 starts two bytes
        // past it.
        startSentinel++;
                
        for(int i = startSentinel; i < length; i++) {
            if((data[i]& MASK) == (Track1.FieldSeparator & MASK)) {
                field1End = i;
                break;
            }
        }

        // An unfound separator leaves field1End at 0, below the start of at least 2, so the size
        // is negative and the data is rejected.
        if (!isFieldInRange(length, startSentinel, field1End)) {
            return null;
        }

        // The field keeps its terminating separator byte, hence the +1.
        track1.data1 = new byte[field1End - startSentinel + 1];

        // copy the field1 data to track1.data1
        System.arraycopy(data, startSentinel, track1.data1, 0, track1.data1.length);

        // start to find the end of field2
        startSentinel = field1End + 1;
        for(int i = startSentinel; i < length; i++) {
            if((data[i]& MASK) == (Track1.FieldSeparator & MASK)) {
                field2End = i;
                break;
            }
        }

        if (!isFieldInRange(length, startSentinel, field2End)) {
            return null;
        }

        track1.data2 = new byte[field2End - startSentinel + 1];

        // copy the field2 data to track1.data2
        System.arraycopy(data, startSentinel, track1.data2, 0, track1.data2.length);

        // start to find the end of field3
        startSentinel = field2End + 1;
        for(int i = startSentinel; i < length; i++) {
            // Field 3 ends at a byte whose low five bits are all set, and that byte is kept in
            // data3.
            if((data[i]& MASK) == 0x1F) {
                field3End = i;
                break;
            }
        }

        if (!isFieldInRange(length, startSentinel, field3End)) {
            return null;
        }

        track1.data3 = new byte[field3End - startSentinel + 1];

        // copy the field3 data to track1.data3
        System.arraycopy(data, startSentinel, track1.data3, 0, track1.data3.length);

        return track1;
    }

    /**
     * Accepts a field when its end was found (size not negative) and lies within length;
     * e.g. start 2, end 5 gives size 4 and needs length 6.
     */
    private static boolean isFieldInRange(int length, int start, int end) {
        int size = end - start + 1;
        return size >= 0 && end < length;
    }

}
