/*
 * Keeps the registry of plugin services and routes page calls to them. entryMap holds every
 * registered entry by service name, and pluginMap holds the instances already created and given
 * the web view and activity interface through privateInitialize. getPlugin creates instances
 * lazily, by reflection when an entry carries only a class name, while startupPlugins creates the
 * entries marked onLoad up front. exec and execSync turn the plugin's outcome into a
 * GamePluginResult or a string. The lifecycle, message and result methods reach only instances
 * already in pluginMap.
 */
package com.prinetro.fire233.sdk.plugin.core;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.prinetro.fire233.sdk.browser.GameInterface;
import com.prinetro.fire233.sdk.browser.base.GameWebView;
import com.prinetro.fire233.sdk.util.LOG;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;

public class GamePluginManager {

    private static String TAG = "GamePluginManager";
    private GameWebView mWebView;
    private GameInterface mActivityInterface;

    // 已注册的插件入口与已实例化的插件
    private final HashMap<String, GamePluginEntry> entryMap = new HashMap<String, GamePluginEntry>();
    private final HashMap<String, GamePlugin> pluginMap = new HashMap<String, GamePlugin>();

    public GamePluginManager(GameWebView webView, GameInterface browser, List<GamePluginEntry> pluginEntries) {
        this.mWebView = webView;
        this.mActivityInterface = browser;

        // 注册插件入口
        setPluginEntries(pluginEntries);
    }

    /**
     * Pauses and destroys every live instance before clearing the cache, so startupPlugins builds
     * fresh instances. entryMap is kept, so registered services survive.
     */
    public void init() {
        onPause(false);
        onDestroy();
        pluginMap.clear();
        startupPlugins();
    }

    /**
     * entryMap is not cleared here, so a second call adds to the earlier entries, and an entry
     * with an existing service name replaces the old one. During the constructor pluginMap is
     * still empty, so the pause and destroy loops do nothing.
     */
    public void setPluginEntries(List<GamePluginEntry> pluginEntries) {
        onPause(false);
        onDestroy();
        pluginMap.clear();
        for (GamePluginEntry entry : pluginEntries) {
            this.addService(entry);
        }
    }

    /**
     * @param service   The name of the service.
     * @param className The fully qualified classname.
     */
    public void addService(String service, String className) {
        this.addService(new GamePluginEntry(service, className, true));
    }

    /**
     * An entry that already carries a plugin instance is initialized and cached at once, whatever
     * its onLoad flag; an entry with only a class name waits for getPlugin.
     */
    public void addService(GamePluginEntry entry) {
        entryMap.put(entry.service, entry);
        if (entry.plugin != null) {
            entry.plugin.privateInitialize(mWebView, mActivityInterface);
            pluginMap.put(entry.service, entry.plugin);
        }
    }

    /**
     * Returns the cached instance if there is one. Otherwise it reuses the entry's prebuilt
     * instance or instantiates its class, then initializes and caches it, so later calls skip
     * initialization. After init clears pluginMap, a prebuilt instance is initialized again on its
     * next lookup. Returns null for an unregistered service or a class that cannot be made.
     */
    public GamePlugin getPlugin(String service) {
        GamePlugin ret = pluginMap.get(service);
        if (ret == null) {
            GamePluginEntry pe = entryMap.get(service);
            if (pe == null) {
                return null;
            }
            if (pe.plugin != null) {
                ret = pe.plugin;
            } else {
                ret = instantiatePlugin(pe.pluginClass);
                if (ret == null) {
                    // A class that cannot be loaded or is no plugin counts as unregistered.
                    return null;
                }
            }
            ret.privateInitialize(mWebView, mActivityInterface);
            pluginMap.put(service, ret);
        }
        return ret;
    }

    /**
     * Only entries with onLoad set are created here; the rest are created on their first getPlugin
     * call.
     */
    public void startupPlugins() {
        for (GamePluginEntry entry : entryMap.values()) {
            if (entry.onLoad) {
                getPlugin(entry.service);
            }
        }
    }


    /**
     * Called when a message is sent to plugin.
     *
     * @param service    The service name
     * @param action     The action name
     * @param callbackId The callback id used when calling back into JavaScript.
     * @param rawArgs    The arguments from the JavaScript.
     */
    public void exec(final String service, final String action, final String callbackId, final String rawArgs) {
        LOG.i(TAG, "exec() call to  plugin:" + service);
        GamePlugin plugin = getPlugin(service);
        if (plugin == null) {
            // 未找到对应插件
            LOG.d(TAG, "exec() call to unknown plugin:" + service);
            // Only a plugin names the page's callback, so a CLASS_NOT_FOUND result has no
            // function to reach.
            return;
        }
        GamePluginCallbackContext callbackContext = new GamePluginCallbackContext(callbackId, mWebView);
        Log.i(TAG, "huoshu:exec action " + plugin);
        try {
            // A false return sends INVALID_ACTION, a JSONException sends JSON_EXCEPTION, and any
            // other Exception sends ERROR only when the plugin has named a callback. A true return
            // sends nothing here, leaving any result to the plugin.
            boolean wasValidAction = plugin.execute(action, rawArgs, callbackContext);
            Log.i(TAG, "huoshu:exec actionValid " + wasValidAction);
            if (!wasValidAction) {
                // 无效的action，回调INVALID_ACTION
                GamePluginResult cr = new GamePluginResult(GamePluginResult.Status.INVALID_ACTION);
                callbackContext.sendPluginResult(cr);
            }
        } catch (JSONException e) {
            // JSON相关异常
            GamePluginResult cr = new GamePluginResult(GamePluginResult.Status.JSON_EXCEPTION);
            callbackContext.sendPluginResult(cr);
        } catch (Exception e) {
            //其他异常，回调ERROR给插件已指定的回调函数
            if (callbackContext.getCallbackName() != null) {
                GamePluginResult cr = new GamePluginResult(GamePluginResult.Status.ERROR);
                callbackContext.sendPluginResult(cr);
            }
        }
    }

    /**
     * Called when a message is sent to plugin.
     *
     * @param service    The service name
     * @param action     The action name
     * @param callbackId The callback id used when calling back into JavaScript.
     * @param rawArgs    The arguments from the JavaScript.
     */
    public String execSync(final String service, final String action, final String callbackId, final String rawArgs) {
        GamePlugin plugin = getPlugin(service);
        if (plugin == null) {
            // 未找到对应插件
            LOG.d(TAG, "exec() call to unknown plugin:" + service);
            return "";
        }
        try {
            long execStartTime = System.currentTimeMillis();
            // No callback context is passed, so the answer must come back as the return value. A
            // non-String value throws ClassCastException, which is not caught here and becomes ""
            // in GameBridge.jsExecSync. An unknown service gives "" while a JSONException gives
            // null.
            String ret = (String) plugin.syncExecute(action, rawArgs, null);
            long duration = System.currentTimeMillis() - execStartTime;
            LOG.d(TAG, "exec sync duration:" + duration);
            return ret;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 通知所有插件恢复运行。
     *
     * @param multitasking 是否处于多任务状态
     */
    public void onResume(boolean multitasking) {
        // Lifecycle calls reach only instances in pluginMap; a registered service that was never
        // looked up receives none.
        for (GamePlugin plugin : pluginMap.values()) {
            plugin.onResume(multitasking);
        }
    }

    public void onPause(boolean multitasking) {
        for (GamePlugin plugin : pluginMap.values()) {
            plugin.onPause(multitasking);
        }
    }

    public void onDestroy() {
        for (GamePlugin plugin : pluginMap.values()) {
            plugin.onDestroy();
        }
    }

    /**
     * 先交给Activity接口处理，再依次发送给所有插件，返回第一个非空结果。
     */
    public Object postMessage(String id, Object data) {
        Object obj = mActivityInterface.onMessage(id, data);
        if (obj != null) {
            return obj;
        }
        // pluginMap is a HashMap, so the order in which plugins are asked is not defined, and when
        // two plugins answer the same id, which one wins is not fixed.
        for (GamePlugin plugin : pluginMap.values()) {
            obj = plugin.onMessage(id, data);
            if (obj != null) {
                return obj;
            }
        }
        return null;
    }

    //返回运行结果给所有的插件
    public Object onPostResult(String actionName, final GamePluginResult pluginResult) {
        Log.e("actionName", actionName);
        // Same first-non-null rule as postMessage, but without asking the activity interface
        // first.
        for (GamePlugin plugin : pluginMap.values()) {
            Log.e("GamePlugin", plugin.toString());
            Object obj = plugin.onPostResult(actionName, pluginResult);
            if (obj != null) {
                return obj;
            }
        }
        return null;
    }

    /**
     * 将新的Intent转发给所有插件
     *
     * @param intent The intent
     */
    public void onNewIntent(Intent intent) {
        for (GamePlugin plugin : pluginMap.values()) {
            plugin.onNewIntent(intent);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        for (GamePlugin plugin : pluginMap.values()) {
            plugin.onActivityResult(requestCode, resultCode, intent);
        }
    }

    public void onReset() {
        for (GamePlugin plugin : pluginMap.values()) {
            plugin.onReset();
        }
    }

    /**
     * Gives null for a null or empty class name or a class that is not a GamePlugin. Otherwise it
     * creates the class through its accessible no-argument constructor; the three checked
     * reflection failures are printed and also give null.
     */
    private GamePlugin instantiatePlugin(String className) {
        GamePlugin ret = null;
        try {
            Class<?> c = null;
            if (!TextUtils.isEmpty(className)) {
                c = Class.forName(className);
            }
            if (c != null && GamePlugin.class.isAssignableFrom(c)) {
                ret = (GamePlugin) c.newInstance();
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return ret;
    }
}
