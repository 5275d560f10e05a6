package com.prinetro.fire233.sdk.plugin.core;

import com.prinetro.fire233.sdk.browser.base.GameWebView;

/**
 * Sends a call's results to the page's function named by the plugin.
 */
public class GamePluginCallbackContext {
    private final String callbackId;
    private final GameWebView webView;
    /**
     * This stays null until a plugin sets it. It is not final because the name is chosen after the
     * context is built.
     */
    private String callbackName;

    public GamePluginCallbackContext(String callbackId, GameWebView webView) {
        this.callbackId = callbackId;
        this.webView = webView;
    }

    public String getCallbackId() {
        return callbackId;
    }

    public String getCallbackName() {
        return callbackName;
    }

    public void setCallbackName(String callbackName) {
        this.callbackName = callbackName;
    }

    public void sendPluginResult(GamePluginResult pluginResult) {
        // The name is read at send time, so setCallbackName must be called before any result is
        // sent.
        webView.sendPluginResult(pluginResult, callbackName, callbackId);
    }
}
