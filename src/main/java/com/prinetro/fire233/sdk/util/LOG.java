package com.prinetro.fire233.sdk.util;

import android.util.Log;

/**
 * Plugin logging goes through here to android.util.Log.
 */
public class LOG {

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
