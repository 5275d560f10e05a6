package com.prinetro.fire233.sdk.browser.base;

import android.content.Intent;
import android.widget.LinearLayout;

import com.prinetro.fire233.sdk.browser.GameInterface;
import com.prinetro.fire233.sdk.plugin.GameExposedJsApi;
import com.prinetro.fire233.sdk.plugin.core.GameBridge;
import com.prinetro.fire233.sdk.plugin.core.GamePluginEntry;
import com.prinetro.fire233.sdk.plugin.core.GamePluginManager;
import com.prinetro.fire233.sdk.plugin.core.GamePluginResult;
import com.prinetro.fire233.sdk.plugin.core.NativeToJsMessageQueue;

import java.util.List;

/**
 * The game's web view, whatever engine draws it: it joins the page to the plugins and passes the
 * activity's events on to both.
 */
public abstract class GameWebView {

    /**
     * The name under which the page reaches GameExposedJsApi.
     */
    public static final String JS_INTERFACE_NAME = "GameExposedJsApi";

    public GamePluginManager mPluginManager;
    protected NativeToJsMessageQueue mNativeToJsMessageQueue;

    public void initPlugins(GameInterface gameInterface, List<GamePluginEntry> pluginEntries) {
        mPluginManager = new GamePluginManager(this, gameInterface, pluginEntries);
        mNativeToJsMessageQueue = new NativeToJsMessageQueue(gameInterface, this);
        GameBridge bridge = new GameBridge(mPluginManager, mNativeToJsMessageQueue);
        addJavascriptInterface(new GameExposedJsApi(bridge), JS_INTERFACE_NAME);
    }

    public abstract void loadUrl(String url);

    protected abstract void addJavascriptInterface(Object object, String name);

    /**
     * A LinearLayout holding the web view.
     */
    public abstract LinearLayout getMainContentView();

    public abstract void clearCache(boolean includeDiskFiles);

    public abstract void onReload();

    public Object postMessage(String id, Object data) {
        return mPluginManager.postMessage(id, data);
    }

    public Object onPostResult(String name, GamePluginResult result) {
        return mPluginManager.onPostResult(name, result);
    }

    public void sendPluginResult(GamePluginResult result, String functionName, String callbackId) {
        mNativeToJsMessageQueue.addPluginResult(result, callbackId, functionName);
    }

    public void resume() {
        mPluginManager.onResume(false);
    }

    public void pause() {
        mPluginManager.onPause(false);
    }

    public void destroy() {
        mPluginManager.onDestroy();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        mPluginManager.onActivityResult(requestCode, resultCode, intent);
    }
}
