// Stand-in for the channel SDK (a sign-in, billing and channel service; not served, not rebuilt; see README).
// Its answers come from system properties: poolsdk.init ("-1" fails init), poolsdk.gameChannelId,
// poolsdk.account (the account that signs in; none fails sign-in), poolsdk.channelCenter and
// poolsdk.exitDialog ("true"). Pay answers unpaid unless a test calls setPaid(true).
package com.gzyouai.fengniao.sdk.framework;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.WindowManager;

public class PoolSdkHelper {
    private static Activity sActivity;
    private static boolean sPaid;
    /** The account signed in, null when none. */
    public static String loggedInAccount;
    /** The last role handed to submitRoleData. */
    public static PoolRoleInfo lastRole;

    public static void init(Activity activity, final PoolSDKCallBackListener listener) {
        sActivity = activity;
        final boolean fail = "-1".equals(System.getProperty("poolsdk.init"));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.poolSdkCallBack(fail ? -1 : 11, fail ? "init failed" : "init success");
            }
        });
    }

    public static String getGameChannelId() {
        return System.getProperty("poolsdk.gameChannelId", "");
    }

    public static void login(String custom, PoolLoginListener listener) {
        String account = System.getProperty("poolsdk.account");
        if (account == null || account.isEmpty()) {
            listener.onLoginFailed("no account");
            return;
        }
        loggedInAccount = account;
        listener.onLoginSuccess(new PoolLoginInfo(account, String.valueOf(System.currentTimeMillis() / 1000)));
    }

    public static boolean hasLogout() {
        return true;
    }

    public static void logout(PoolLogoutListener listener) {
        loggedInAccount = null;
        listener.onLogoutSuccess();
    }

    /** Signs the current account out; the page signs in again. */
    public static void switchAccount(Activity activity) {
        loggedInAccount = null;
    }

    public static boolean hasChannelCenter() {
        return Boolean.parseBoolean(System.getProperty("poolsdk.channelCenter"));
    }

    public static void openChannelCenter() {
        PoolSdkLog.i("openChannelCenter");
    }

    /** For tests only: whether pay answers paid. */
    public static void setPaid(boolean paid) {
        sPaid = paid;
    }

    public static void pay(String payData, PoolPayListener listener) {
        if (sPaid) {
            listener.onPaySuccess(payData);
        } else {
            listener.onPayFailed(payData, "unpaid");
        }
    }

    public static void submitRoleData(PoolRoleInfo role, PoolRoleListener listener) {
        lastRole = role;
        listener.onRoleDataSuccess(String.valueOf(role.getValues()));
    }

    public static boolean hasExitDialog() {
        return Boolean.parseBoolean(System.getProperty("poolsdk.exitDialog"));
    }

    public static void showExitDialog(final PoolExitDialogListener listener) {
        new AlertDialog.Builder(sActivity)
                .setMessage("Exit the game?")
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onDialogResult(1, "exit");
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onDialogResult(0, "cancel");
                    }
                })
                .show();
    }

    /** Asks for the runtime permissions that the manifest requests. */
    public static void startPermission(Activity activity) {
        try {
            String[] permissions = activity.getPackageManager()
                    .getPackageInfo(activity.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
            if (permissions != null) {
                activity.requestPermissions(permissions, 1);
            }
        } catch (PackageManager.NameNotFoundException e) {
            PoolSdkLog.i("startPermission: " + e);
        }
    }

    // Lifecycle calls: the stand-in has nothing to do in them.
    public static void onStart() {}
    public static void onStop() {}
    public static void onDestroy() {}
    public static void onPause() {}
    public static void onResume() {}
    public static void onRestart() {}
    public static void onNewIntent(Intent intent) {}
    public static void onActivityResult(int requestCode, int resultCode, Intent intent) {}
    public static void onConfigurationChanged(Configuration newConfig) {}
    public static void onSaveInstanceState(Bundle outState) {}
    public static void onRestoreInstanceState(Bundle savedInstanceState) {}
    public static void onWindowFocusChanged(boolean hasFocus) {}
    public static void onWindowAttributesChanged(WindowManager.LayoutParams params) {}
}
