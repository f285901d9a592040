package com.calsadex.android.util;

public class StringUtil {

    /**
     * Hex text of b[start] up to, not including, b[end], two upper-case digits a byte. With
     * withSpace the bytes are separated by one space; without, the digits run on, so every two
     * characters read back as one byte.
     */
    public static String toHexString(byte[] b, int start, int end, boolean withSpace) {
        StringBuilder sb = new StringBuilder();
        for (int i = start; i < end; i++) {
            if (withSpace && i > start) {
                sb.append(' ');
            }
            sb.append(String.format("%02X", b[i] & 0xFF));
        }
        return sb.toString();
    }
}
