package com.prinetro.fire233.sdk.plugin;

import android.util.Log;

import com.prinetro.fire233.MCConfig;
import com.prinetro.fire233.sdk.plugin.core.GamePlugin;
import com.prinetro.fire233.sdk.plugin.core.GamePluginCallbackContext;
import com.prinetro.fire233.sdk.plugin.ext.pay.HuoshuPayHandler;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付插件
 */
public class GamePayPlugin extends GamePlugin {
    /**
     * Name of the page function that receives pay results. It is set on the callback before the
     * handler gets it, so every pay result is sent to payCallback.
     */
    public final static String PAY_CALL_BACK = "payCallback";

    @Override
    public void pluginInitialize()
    {
        ArrayList<String> actions = new ArrayList<String>();
        actions.add("showPayView");
        actions.add("checkPay");
        // These names are what getActiveActions reports under "Pay". showPayView is answered
        // through execute, and checkPay through syncExecute.
        GamePluginConfig.registerAction("Pay", actions);
    }

    @Override
    public boolean execute(String action, String rawArgs, GamePluginCallbackContext callback) throws JSONException {
        if (action.equals("showPayView")) {
            // rawArgs: {"payData":..., "payType":...}
            JSONObject args = new JSONObject(rawArgs);
            // A missing payData throws JSONException out of execute. payType is only logged, and
            // optString gives "" when it is absent.
            String payData = args.getString("payData");
            Log.i(TAG, "showPayView payType:" + args.optString("payType"));
            // This must happen before onHuoshuPay, because the handler sends its results through
            // this context under the name set here.
            callback.setCallbackName(PAY_CALL_BACK);
            onHuoshuPay(payData, callback);
            return true;
        }
        return super.execute(action, rawArgs, callback);
    }

    @Override
    public Object syncExecute(String action, String rawArgs, GamePluginCallbackContext callback) throws JSONException {
        if (action.equals("checkPay")) {
            return checkPay();
        }
        return super.syncExecute(action, rawArgs, callback);
    }

    // 配置中<pay>项的名字
    private String checkPay() {
        JSONArray ways = new JSONArray();
        // An empty pay config gives "[]"; one item named poolsdk gives ["poolsdk"].
        for (MCConfig.MCPayItem item : MCConfig.getInstance().getPayPrefs().values()) {
            ways.put(item.getName());
        }
        return ways.toString();
    }

    private void onHuoshuPay(String payData, GamePluginCallbackContext context) {
        Log.i(TAG, "onHuoshuPay:" + context.getCallbackName());
        HuoshuPayHandler payHandler = new HuoshuPayHandler(mActivityInterface.getActivity(), context);
        payHandler.pay(payData);
    }
}
