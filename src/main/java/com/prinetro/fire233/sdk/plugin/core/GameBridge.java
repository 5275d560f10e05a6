package com.prinetro.fire233.sdk.plugin.core;

import android.os.Looper;
import android.util.Log;

import org.json.JSONException;

/**
 * Entry point for calls from JavaScript into plugins. It routes each call to GamePluginManager and
 * hands queued results back when asked.
 */
public class GameBridge {
    private static final String TAG = "GameBridge";

    private NativeToJsMessageQueue mJsMessageQueue;
    private GamePluginManager mPluginManager;
    private String mLoadUrl;

    public GameBridge(GamePluginManager pm, NativeToJsMessageQueue queue) {
        this.mPluginManager = pm;
        this.mJsMessageQueue = queue;
    }

    public String jsExec(String serviceName, String action, String callbackId, String rawArgs) throws JSONException {
        String ret = null;

        //处理handler
        Looper looper = Looper.myLooper();
        // Plugin code run from here may create Handlers, which need a Looper on the calling
        // thread. One is prepared the first time a thread without a Looper calls in.
        if (looper == null) {
            Looper.prepare();
        }
        // Pause the JS message queue so that results produced by exec()
        // are only flushed to JavaScript once the call has finished.
        mJsMessageQueue.setPaused(true);
        try {
            // Tell the native side to execute.
            Log.i(TAG, "huoshu:jsExec action " + action + " serviceName" + serviceName);
            mPluginManager.exec(serviceName, action, callbackId, rawArgs);
        } catch (Exception e) {
            e.printStackTrace();
            ret = "";
        } finally {
            mJsMessageQueue.setPaused(false);
        }
        // Returns null when exec() completed and "" when it threw. Actual results travel through
        // the message queue, not this return value.
        return ret;
    }

    public String jsExecSync(String serviceName, String action, String callbackId, String rawArgs) throws JSONException {
        String ret = "";

        //处理handler
        Looper looper = Looper.myLooper();
        if (looper == null) {
            Looper.prepare();
        }

        // Pause the JS message queue so that results produced by execSync()
        // are only flushed to JavaScript once the call has finished.
        mJsMessageQueue.setPaused(true);
        try {
            // Tell the native side to execute.
            ret = mPluginManager.execSync(serviceName, action, callbackId, rawArgs);
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception becomes "", the same value execSync() returns for an unknown service.
            ret = "";
        } finally {
            mJsMessageQueue.setPaused(false);
        }
        return ret;
    }

    public String jsRetrieveJsMessage() {
        return mJsMessageQueue.popAndEncode();
    }

    public void reset(String loadUrl) {
        this.mJsMessageQueue.reset();
        this.mLoadUrl = loadUrl;
    }

    /**
     * Returns the message queue that is to be sent to JavaScript.
     */
    public NativeToJsMessageQueue getMessageQueue() {
        return this.mJsMessageQueue;
    }
}
