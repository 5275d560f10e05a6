/*
 * Handles the "Login" service by registering "showLoginView". On that action it names the callback
 * context "loginCallback" and passes it to a HuoshuLoginHandler that runs the login on the host
 * activity. When a non-null result is later posted under that name, it is pushed to the page's
 * loginCallback function. Other names go to the base class.
 */
package com.prinetro.fire233.sdk.plugin;

import android.util.Log;

import com.prinetro.fire233.sdk.plugin.core.GamePlugin;
import com.prinetro.fire233.sdk.plugin.core.GamePluginCallbackContext;
import com.prinetro.fire233.sdk.plugin.core.GamePluginResult;
import com.prinetro.fire233.sdk.plugin.ext.login.HuoshuLoginHandler;

import java.util.ArrayList;

import org.json.JSONException;

public class GameLoginPlugin extends GamePlugin {
    private static final String TAG = "GameLoginPlugin";
    public final static String LOGIN_CALL_BACK = "loginCallback";

    @Override
    public void pluginInitialize()
    {
        ArrayList<String> actions = new ArrayList<String>();
        actions.add("showLoginView");
        GamePluginConfig.registerAction("Login", actions);

    }

    @Override
    public boolean execute(String action, String rawArgs, GamePluginCallbackContext callback) throws JSONException {
        if (action.equals("showLoginView")) {
            // The name must be set before the handler receives the context, because onPostResult
            // routes by matching "loginCallback".
            callback.setCallbackName(LOGIN_CALL_BACK);
            onHuoshuLogin(callback);
            return true;
        }

        return super.execute(action, rawArgs, callback);
    }

    @Override
    public Object onPostResult(String callbackId, GamePluginResult result) {
        // A null result, even under the login name, falls through to the base class.
        if(callbackId.equals(LOGIN_CALL_BACK)&&result!=null){
            mWebView.sendPluginResult(result,"loginCallback","1");
            return true;
        }
        return super.onPostResult(callbackId, result);
    }

    private void onHuoshuLogin(GamePluginCallbackContext context) {
        Log.i(TAG, "onHuoshuLogin:"+context.getCallbackName());
        // A new handler is built for each request, using the same callback context.
        HuoshuLoginHandler loginHandler = new HuoshuLoginHandler(mActivityInterface.getActivity(),context);
        loginHandler.login();
    }
}
