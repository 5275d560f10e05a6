package com.prinetro.fire233.sdk.plugin;

import android.util.Log;

import com.prinetro.fire233.sdk.plugin.core.GamePlugin;
import com.prinetro.fire233.sdk.plugin.core.GamePluginCallbackContext;
import com.prinetro.fire233.sdk.plugin.ext.login.HuoshuLoginHandler;

import java.util.ArrayList;

import org.json.JSONException;

/**
 * SSO登录插件，结果由GameLoginPlugin以loginCallback回传页面
 */
public class GameSSOLoginPlugin extends GamePlugin {

    @Override
    public void pluginInitialize()
    {
        ArrayList<String> actions = new ArrayList<String>();
        actions.add("showSSOLoginView");
        actions.add("showSSOLoginViewWithExt");
        // Both actions are listed under "SSOLogin", but they share one handler below.
        GamePluginConfig.registerAction("SSOLogin", actions);
    }

    @Override
    public boolean execute(String action, String rawArgs, GamePluginCallbackContext callback) throws JSONException {
        // Both actions take the same path. rawArgs is only logged, so the extra arguments of the
        // WithExt form never reach the login handler.
        if (action.equals("showSSOLoginView") || action.equals("showSSOLoginViewWithExt")) {
            Log.i(TAG, "execute action:" + action + " rawArgs:" + rawArgs);
            // The result goes to loginCallback, the name GameLoginPlugin defines, so the page
            // handles SSO and ordinary login in one function.
            callback.setCallbackName(GameLoginPlugin.LOGIN_CALL_BACK);
            onHuoshuLogin(callback);
            return true;
        }
        return super.execute(action, rawArgs, callback);
    }

    private void onHuoshuLogin(GamePluginCallbackContext context) {
        Log.i(TAG, "onHuoshuLogin:" + context.getCallbackName());
        HuoshuLoginHandler loginHandler = new HuoshuLoginHandler(mActivityInterface.getActivity(), context);
        loginHandler.login();
    }
}
