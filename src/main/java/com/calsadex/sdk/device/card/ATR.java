/*
 * Holds a card's answer-to-reset bytes and splits them into TS, T0, up to four groups of interface
 * bytes, the historical bytes and the check byte TCK. The byte-array constructor parses at once.
 * The no-argument constructor leaves a zeroed 64-byte buffer with nLength 0, which parseATR does
 * not parse because TS is then 0. getCardType calls parseATR if no parse has succeeded yet. The
 * card-type bits come from TA3. toString prints the raw bytes, and after a successful parse it
 * also prints the parsed fields.
 */
package com.calsadex.sdk.device.card;

public class ATR {

	/**
	 * Bit flags that parseCardType ORs together, so TA3 0x03 gives a card type of 0x11.
	 */
	public static final int CARD_TYPE_UNKNOWN = 0;
	public static final int CARD_TYPE_A = 0x01;
	public static final int CARD_TYPE_B = 0x10;
	public static final int CARD_TYPE_C = 0x100;

	/** buffer Capacity stored*/
	public static int ATR_BUFFER_LENGTH = 64;

	/** ATR value buffer*/
	public byte[] buffer;

	/** Length of ATR value actually*/
	public int nLength;

	/**
	 * Interface bytes stay 0 when the format bytes do not announce them or when the buffer ends
	 * before them.
	 */
	public byte TS;
	public byte T0;
    public byte TA1;
    public byte TB1;
    public byte TC1;
    public byte TD1;
    public byte TA2;
    public byte TB2;
    public byte TC2;
    public byte TD2;
    public byte TA3;
    public byte TB3;
    public byte TC3;
    public byte TD3;
    public byte TA4;
    public byte TB4;
    public byte TC4;
    public byte TD4;
    public byte[] THistory;
    public byte TCK;

	private int mCardType = CARD_TYPE_UNKNOWN;
	/**
	 * Starts true and is cleared only when T0 announces no TD1.
	 */
	private boolean mbHasTCK = true;
	/**
	 * Set after parse7816 returns, even when that method stopped early on a short buffer.
	 */
	private boolean mbATRParsed;

	/** Initial default ATR*/
	public ATR(){
	    buffer = new byte[ATR_BUFFER_LENGTH];
		nLength = 0;
	}


	/**
	 * Construct from the ready buffer
	 * @param receivedATR	ATR value buffer
	 */
	public ATR(byte[] receivedATR){
		// The array is stored as given, so the caller's later writes to it change what this object
		// holds and prints.
		nLength = receivedATR.length;
		buffer= receivedATR;
		parseATR();
	}

	public void parseATR() {
		// A TS other than 0x3B or 0x3F leaves the flag false, so each later call reads TS again
		// and does nothing.
		if(mbATRParsed){
			return;
		}

		// Covers the state after destroy, which sets buffer to null.
		if (buffer == null || buffer.length == 0) {
			return;
		}

		TS = buffer[0];

		if (TS == 0x3B || TS == 0x3F)  {
			parse7816();
			mbATRParsed = true;
		} else if (TS == 0x07) {
		}
	}

	private void parseHistoricalBytes(){

	}

	private void parse7816() {

		// The read cursor starts past TS and T0.
		int nCurrentParsedLength = 2;
		// Bounded by both values, so a stale nLength cannot index past the array.
		int length = Math.min(nLength, buffer.length);
		if (length < 2) {
		    return;
		}
		T0 = buffer[1];
		// The low nibble of T0 is the count of historical bytes: T0 0x1A gives 10 bytes and
		// announces TA1 only.
		int nHistoricalCharacter = T0 & 0x0F;

		if (nHistoricalCharacter != 0) {
		    THistory = new byte[nHistoricalCharacter];
		}

		boolean[] ABCDExist = new boolean[4];
		checkABCDExist(ABCDExist, T0 );

		if (ABCDExist[0]) {
		    // Each read checks the cursor first; a truncated ATR returns with later fields left at
		    // 0 and THistory still unfilled.
		    if (nCurrentParsedLength >= length) {
		        return;
		    }
		    TA1 = buffer[nCurrentParsedLength++];
            ABCDExist[0] = false;
		}

        if (ABCDExist[1]) {
            if (nCurrentParsedLength >= length) {
                return;
            }
            TB1 = buffer[nCurrentParsedLength++];
            ABCDExist[1] = false;
        }

        if (ABCDExist[2]) {
            if (nCurrentParsedLength >= length) {
                return;
            }
            TC1 = buffer[nCurrentParsedLength++];
            ABCDExist[2] = false;
        }

        if (ABCDExist[3]) {
            if (nCurrentParsedLength >= length) {
                return;
            }
            TD1 = buffer[nCurrentParsedLength++];
            ABCDExist[3] = false;

            // The high nibble of TD1 selects which group-2 bytes follow, after checkABCDExist
            // clears the old flags.
            checkABCDExist(ABCDExist, TD1 );
        } else {
            mbHasTCK = false;
        }

        if (ABCDExist[0]) {
            if (nCurrentParsedLength >= length) {
                return;
            }
            TA2 = buffer[nCurrentParsedLength++];
            ABCDExist[0] = false;
        }

        if (ABCDExist[1]) {
            if (nCurrentParsedLength >= length) {
                return;
            }
            TB2 = buffer[nCurrentParsedLength++];
            ABCDExist[1] = false;
        }

        if (ABCDExist[2]) {
            if (nCurrentParsedLength >= length) {
                return;
            }
            TC2 = buffer[nCurrentParsedLength++];
            ABCDExist[2] = false;
        }

        if (ABCDExist[3]) {
            if (nCurrentParsedLength >= length) {
                return;
            }
            TD2 = buffer[nCurrentParsedLength++];
            ABCDExist[3] = false;

            checkABCDExist(ABCDExist, TD2 );
        }

        if (ABCDExist[0]) {
            if (nCurrentParsedLength >= length) {
                return;
            }
            TA3 = buffer[nCurrentParsedLength++];

            // Card type is derived only when TA3 is present.
            parseCardType();

            ABCDExist[0] = false;
        }

        if (ABCDExist[1]) {
            if (nCurrentParsedLength >= length) {
                return;
            }
            TB3 = buffer[nCurrentParsedLength++];
            ABCDExist[1] = false;
        }

        if (ABCDExist[2]) {
            if (nCurrentParsedLength >= length) {
                return;
            }
            TC3 = buffer[nCurrentParsedLength++];
            ABCDExist[2] = false;
        }

        if (ABCDExist[3]) {
            if (nCurrentParsedLength >= length) {
                return;
            }
            TD3 = buffer[nCurrentParsedLength++];
            ABCDExist[3] = false;

            checkABCDExist(ABCDExist, TD3 );
        }

        if (ABCDExist[0]) {
            if (nCurrentParsedLength >= length) {
                return;
            }
            TA4 = buffer[nCurrentParsedLength++];
            ABCDExist[0] = false;
        }

        if (ABCDExist[1]) {
            if (nCurrentParsedLength >= length) {
                return;
            }
            TB4 = buffer[nCurrentParsedLength++];
            ABCDExist[1] = false;
        }

        if (ABCDExist[2]) {
            if (nCurrentParsedLength >= length) {
                return;
            }
            TC4 = buffer[nCurrentParsedLength++];
            ABCDExist[2] = false;
        }

        if (ABCDExist[3]) {
            if (nCurrentParsedLength >= length) {
                return;
            }
            // TD4 is read but its flags are not checked, so no fifth group is parsed.
            TD4 = buffer[nCurrentParsedLength++];
            ABCDExist[3] = false;
        }

        // nEnd is the index of the last historical byte.
        int nEnd = length-1;

        if (mbHasTCK) {
            // TCK is taken as the final byte within length, not at a computed offset.
            TCK = buffer[length-1];
            nEnd = length-2;
        }

        if(THistory != null && THistory.length != 0){

            // Copies from the cursor to nEnd, capped at the declared count. For length 15 with the
            // cursor at 4 and a TCK, nEnd is 13 and 10 bytes fill a 10-byte THistory. With fewer
            // bytes, the tail stays 0.
            for (int i = nCurrentParsedLength; i <= nEnd; i++) {
                if((i - nCurrentParsedLength) < THistory.length){
                    THistory[i-nCurrentParsedLength] = buffer[i];
                }

            }

            parseHistoricalBytes();
        }
	}

	/**
	 * Clears all flags, then sets them from the high nibble: 0x10 sets TA, 0x20 TB, 0x40 TC and
	 * 0x80 TD. For example, 0x90 selects TA and TD.
	 */
	private void checkABCDExist(boolean[] ABCD, byte TD) {
	    for (int i = 0; i < ABCD.length; ++i){
            ABCD[i] = false;
	    }

        if ((TD & 0x80) == 0x80) {
            ABCD[3] = true;
        }

        if ((TD & 0x40) == 0x40) {
            ABCD[2] = true;
        }

        if ((TD & 0x20) == 0x20) {
            ABCD[1] = true;
        }

        if ((TD & 0x10) == 0x10) {
            ABCD[0] = true;
        }

	}

	private void parseCardType(){

		// Bits 0 to 2 of TA3 select types A, B and C. The flags accumulate with OR and are never
		// cleared.
		if ((TA3 & 0x01) == 1) {
            mCardType |= CARD_TYPE_A;
        }

        if ((TA3 & 0x02) == 0x02) {
            mCardType |= CARD_TYPE_B;
        }

        if((TA3 & 0x04) == 0x04)  {
            mCardType |= CARD_TYPE_C;
        }
	}

	/**
	 * Destroy stored data
	 */
	public void destroy(){
	    // nLength is kept, so toString and parseATR check buffer for null.
	    buffer = null;
	}

	public int getCardType(){
		if(!mbATRParsed){
			parseATR();
		}
		return mCardType;
	}

	@Override
	public String toString(){
		StringBuffer sb = new StringBuffer();

		sb.append("0x");
		// The raw bytes are printed until destroy drops them; parsed fields are added only after a
		// successful parse.
		for(int i = 0; i < nLength && buffer != null && i < buffer.length; i++)
			sb.append(String.format("%02X ", buffer[i]));

		if(!mbATRParsed)
		    return sb.toString();

		sb.append("\n");
		sb.append("parsed ATR:");
		sb.append("TS=" + String.format("0x%02X "
				, TS));

		sb.append(" T0=" + String.format("0x%02X "
		        , T0));

		sb.append(" cardType=" + mCardType);

		if(THistory != null){
			sb.append(" History:0x");
			for(int i = 0; i < THistory.length; i++)
				sb.append(String.format("%02X ", THistory[i]));
		}


		if (mbHasTCK) {
		  sb.append(" TCK=" + String.format("0x%02X "
		          , TCK));
		}

		return sb.toString();
	}
}
