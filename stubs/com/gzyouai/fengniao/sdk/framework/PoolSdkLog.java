// Stand-in for the channel SDK's logger (not served; see README).
package com.gzyouai.fengniao.sdk.framework;

import android.util.Log;

public class PoolSdkLog {
    private static final String TAG = "PoolSdk";
    private static boolean showLog;

    public static void setIsShowLog(boolean show) {
        showLog = show;
    }

    public static void logInfo(String msg) {
        i(msg);
    }

    public static void i(String msg) {
        if (showLog) {
            Log.i(TAG, msg);
        }
    }
}
