package com.prinetro.fire233.sdk;

import com.prinetro.fire233.sdk.plugin.core.GamePluginResult;

/**
 * Hands results from SDK callbacks, which know no activity, to the game activity.
 */
public class GameSDKAndroid {

    private static GameBaseActivity sActivity;

    public static void initWithHGameActivity(GameBaseActivity activity) {
        sActivity = activity;
    }

    public static void onPostResult(String name, GamePluginResult result) {
        if (sActivity != null) {
            sActivity.onPostResult(name, result);
        }
    }
}
