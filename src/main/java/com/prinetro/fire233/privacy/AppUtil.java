package com.prinetro.fire233.privacy;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

public class AppUtil {

    /**
     * The app's versionCode from its PackageInfo, or 0 if the package cannot be found.
     */
    public static long getAppVersionCode(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("AppUtil", "getAppVersionCode", e);
            return 0;
        }
    }
}
