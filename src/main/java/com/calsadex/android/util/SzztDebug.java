package com.calsadex.android.util;

import android.util.Log;

/**
 * Debug logging over android.util.Log, one method per level the SDK uses.
 */
public class SzztDebug {

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }
}
