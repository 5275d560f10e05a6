package com.prinetro.fire233.sdk.util;

import android.content.Context;

import oaid.OaidSdk;

/**
 * Asks the OAID service for the device ids once and keeps them; empty when the device gives none.
 */
public class MsaOaidUtils {

    public interface OaidInitListener {
        void onInit();
    }

    /**
     * These are "" until onIds arrives, and again after an answer with supported false.
     */
    private static String sOaid = "";
    private static String sVaid = "";
    private static String sAaid = "";

    public static void initOaidSetting(Context context, final OaidInitListener listener) {
        // Each call asks again and overwrites the stored ids.
        OaidSdk.requestIds(context, new OaidSdk.Listener() {
            @Override
            public void onIds(boolean supported, String oaid, String vaid, String aaid) {
                sOaid = supported ? oaid : "";
                sVaid = supported ? vaid : "";
                sAaid = supported ? aaid : "";
                // The listener is called only after all three ids are stored, so getters called in
                // onInit see them. The listener must not be null.
                listener.onInit();
            }
        });
    }

    public static String getOaid() {
        return sOaid;
    }

    public static String getVaid() {
        return sVaid;
    }

    public static String getAaid() {
        return sAaid;
    }
}
