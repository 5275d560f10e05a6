package com.prinetro.fire233.utils;

import android.content.Context;

import com.prinetro.fire233.sdk.util.CommonUtils;

/**
 * Network checks built on CommonUtils.
 */
public class NetworkUtils {

    /**
     * True when the active network is Wi-Fi and connected.
     */
    public static boolean isConnectedWithWifi(Context context) {
        // Returns false both for "none" and for "mobile".
        return "wifi".equals(CommonUtils.getNetworkType(context));
    }
}
