package com.prinetro.fire233.sdk.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

/**
 * Network type and device identifiers for reporting to the page.
 */
public class CommonUtils {

    /**
     * The active network's type as getType names it, or "none" when there is no connection.
     */
    public static String getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // Also returns "none" when a network exists but is not connected yet.
        if (info == null || !info.isConnected()) {
            return "none";
        }
        return getType(info);
    }

    /**
     * "wifi" for Wi-Fi, "mobile" for a cellular network, else the type's lower-cased name.
     */
    public static String getType(NetworkInfo info) {
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "wifi";
        } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            return "mobile";
        }
        // Any other type gives its lower-cased name, for example "ETHERNET" becomes "ethernet".
        return info.getTypeName().toLowerCase();
    }

    public static String getAndroidID(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getOaid(Context context) {
        // The context is unused. The value is whatever MsaOaidUtils cached, which is "" until
        // initOaidSetting has been answered.
        return MsaOaidUtils.getOaid();
    }

    public static String getVaid(Context context) {
        return MsaOaidUtils.getVaid();
    }

    public static String getAaid(Context context) {
        return MsaOaidUtils.getAaid();
    }
}
