package com.prinetro.fire233.sdk.plugin.core;

import android.content.Intent;

import com.prinetro.fire233.sdk.browser.GameInterface;
import com.prinetro.fire233.sdk.browser.base.GameWebView;

import org.json.JSONException;

/**
 * Base of the plugins that GamePluginManager creates. Every hook does nothing and answers
 * false or null until a plugin overrides it.
 */
public class GamePlugin {
    /**
     * This is the runtime subclass's simple name, so each plugin logs under its own name.
     */
    protected String TAG = getClass().getSimpleName();
    public GameWebView mWebView;
    public GameInterface mActivityInterface;

    /**
     * The method is final so that both fields are always set before pluginInitialize runs. Plugins
     * can therefore use them there.
     */
    public final void privateInitialize(GameWebView webView, GameInterface activityInterface) {
        mWebView = webView;
        mActivityInterface = activityInterface;
        pluginInitialize();
    }

    public void pluginInitialize() {
    }

    /**
     * Subclasses return true for the actions they take and hand the rest to super, which answers
     * false.
     */
    public boolean execute(String action, String rawArgs, GamePluginCallbackContext callbackContext) throws JSONException {
        return false;
    }

    /**
     * Returns null for any action a plugin has no synchronous answer for.
     */
    public Object syncExecute(String action, String rawArgs, GamePluginCallbackContext callbackContext) throws JSONException {
        return null;
    }

    public Object onPostResult(String action, GamePluginResult result) {
        return null;
    }

    public Object onMessage(String id, Object data) {
        return null;
    }

    public void onResume(boolean multitasking) {
    }

    public void onPause(boolean multitasking) {
    }

    public void onDestroy() {
    }

    public void onNewIntent(Intent intent) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
    }

    public void onReset() {
    }
}
