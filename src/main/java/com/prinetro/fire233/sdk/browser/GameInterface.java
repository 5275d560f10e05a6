package com.prinetro.fire233.sdk.browser;

import android.app.Activity;

import com.prinetro.fire233.sdk.plugin.core.GamePluginResult;

/**
 * What the web view and its plugins need from the activity that hosts them.
 */
public interface GameInterface {
    Object onMessage(String id, Object data);

    void onPostResult(String messageTitle, GamePluginResult pluginResult);

    void onReload();

    void onCloseApp();

    Activity getActivity();
}
