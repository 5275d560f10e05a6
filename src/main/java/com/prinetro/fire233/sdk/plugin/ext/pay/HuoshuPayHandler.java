/*
 * Forwards a payment request, already serialised as a JSON string, to PoolSdkHelper.pay and
 * reports the outcome to the stored plugin callback context. pay only logs and delegates to
 * huoshuPay, which registers a listener. On success it sends a SUCCESS result, and on failure an
 * ERROR result, each carrying the first string the listener received. If the callback context is
 * null, the outcome is logged but nothing is sent.
 */
package com.prinetro.fire233.sdk.plugin.ext.pay;

import android.content.Context;
import android.util.Log;

import com.gzyouai.fengniao.sdk.framework.PoolPayListener;
import com.gzyouai.fengniao.sdk.framework.PoolSdkHelper;
import com.prinetro.fire233.sdk.plugin.core.GamePluginCallbackContext;
import com.prinetro.fire233.sdk.plugin.core.GamePluginResult;

public class HuoshuPayHandler {

    public static final String TAG = "huoshupay-sdk";

    private static final int RQF_PAY = 1;
    private static final int RQF_LOGIN = 2;

    private static final int RQF_EXIST = 3;

    private GamePluginCallbackContext mCallbackContext;
    private Context mContext;

    public HuoshuPayHandler(Context context, GamePluginCallbackContext callbackContext) {
        mContext = context;
        mCallbackContext = callbackContext;
    }

    /**
     * The string is handed to the payment SDK as is, without parsing or checks.
     */
    public void pay(String payDataJsonStr) {

        Log.i(TAG, "execute pay:" + payDataJsonStr);
        huoshuPay(payDataJsonStr);
    }

    private void huoshuPay(String payData) {
        PoolSdkHelper.pay(payData, new PoolPayListener() {

            @Override
            public void onPaySuccess(String s) {
                Log.i(TAG, "execute pay onPaySuccess:" + s);
                System.out.println("支付成功  = " + s);

                sendHuoshuPaySuccessResult(s);
            }

            @Override
            public void onPayFailed(String s, String errorMsg) {
                Log.i(TAG, "execute pay onPayFailed:" + errorMsg);
                System.out.println("支付失败  = " + s + "; errorMsg = " + errorMsg);//errorMsg是支付失败原因

                // Only the listener's first string is sent on, and errorMsg reaches the logs
                // alone.
                sendHuoshuPayFailResult(s);
            }

        });
    }

    private void sendHuoshuPaySuccessResult(String s) {
        if (mCallbackContext != null) {
            // Besides the status, the arguments are the fixed strings "success" and the success
            // text, followed by s unchanged.
            GamePluginResult pluginResult = new GamePluginResult(GamePluginResult.Status.SUCCESS, "success", "支付成功", s);
            mCallbackContext.sendPluginResult(pluginResult);
        }
    }

    private void sendHuoshuPayFailResult(String s) {
        if (mCallbackContext != null) {

            // s is embedded in the second argument and passed again as the last one; for example,
            // s = "T1" gives "fail:T1", and a null s gives "fail:null".
            GamePluginResult pluginResult = new GamePluginResult(GamePluginResult.Status.ERROR, "fail:"+s, "支付失败", s);
            mCallbackContext.sendPluginResult(pluginResult);
        }
    }
}
