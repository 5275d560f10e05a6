/*
 * Starts a login through PoolSdkHelper and turns the outcome into a GameHuoshuLoginResult posted
 * under the name "loginCallback" through GameSDKAndroid.onPostResult. login registers a listener
 * whose success branch reads the user type, timestamp, server sign and open id from PoolLoginInfo
 * and hands them to onHuoshuLoginSuccess. The failure branch logs the error text and calls
 * onHuoshuLoginFail. Success, failure and cancel all post under the same callback name and differ
 * by status and code.
 */
package com.prinetro.fire233.sdk.plugin.ext.login;

import android.content.Context;
import android.util.Log;

import com.gzyouai.fengniao.sdk.framework.PoolLoginInfo;
import com.gzyouai.fengniao.sdk.framework.PoolLoginListener;
import com.gzyouai.fengniao.sdk.framework.PoolSdkHelper;
import com.prinetro.fire233.sdk.GameSDKAndroid;
import com.prinetro.fire233.sdk.plugin.core.GamePluginCallbackContext;
import com.prinetro.fire233.sdk.plugin.core.GamePluginResult;

public class HuoshuLoginHandler {

    private static final String TAG = "HuoshuLoginHandler";

    public Context mContext;

    private GamePluginCallbackContext mCallbackContext;

    public HuoshuLoginHandler(Context context, GamePluginCallbackContext callbackContext) {
        mContext = context;
        mCallbackContext = callbackContext;
    }

    /**
     * 登录接口
     */
    public void login() {
        Log.i(TAG, "HuoshuLoginHandler:login");
        // A fixed custom-field string is passed along with the listener, and the outcome arrives
        // only through the listener's two methods.
        PoolSdkHelper.login("登录自定义字段", new PoolLoginListener() {
            @Override
            public void onLoginSuccess(PoolLoginInfo poolLoginInfo) {
                String userType = poolLoginInfo.getUserType();//用户类型

                String timestamp = poolLoginInfo.getTimestamp();//进行登录验证的当前时间

                String serverSign = poolLoginInfo.getServerSign();//注意该参数请勿在客户端进行签名

                String openId = poolLoginInfo.getOpenID();//用户openId

                Log.i(TAG, "HuoshuLoginHandler:openId" + openId);
                System.out.println("登录成功  userType = " + userType + "; timestamp = " + timestamp + "; openId = "
                        + openId);
                // serverSign is forwarded unchanged into the result message and is never inspected
                // here.
                onHuoshuLoginSuccess(userType, timestamp, serverSign, openId);
            }

            @Override
            public void onLoginFailed(String errorMsg) {
                Log.i(TAG, "HuoshuLoginHandler:登录失败 errorMsg:" + errorMsg);
                System.out.println("登录失败  = " + errorMsg);//errorMsg是登录失败原因

                onHuoshuLoginFail(errorMsg);

            }
        });
    }

    /**
     * 用户登录成功回调返回的参数信息
     *
     * @param userType  用户类型
     * @param timestamp 进行登录验证的当前时间
     * @param serverSign 注意该参数请勿在客户端进行签名，否则会导致SDK验证失败
     * @param openId 用户openId
     */
    public void onHuoshuLoginSuccess(String userType, String timestamp, String serverSign, String openId) {

        // The payload holds openId, serverSign, code, userType, gamechannelid and timestamp. Gson
        // leaves out any that are null.
        GameHuoshuLoginResult.HGameHuoshuLoginResultData message = new GameHuoshuLoginResult.HGameHuoshuLoginResultData();
        message.setOpenId(openId);
        message.setServerSign(serverSign);
        message.setTimestamp(timestamp);
        message.setUserType(userType);
        message.setCode(GamePluginResult.RESULT_CODE_SUCCESS);
        // The channel id is read from PoolSdkHelper at the moment of success, not when login
        // started.
        message.setGamechannelid(PoolSdkHelper.getGameChannelId());

        // The message is serialised inside this constructor, so every setter must run before this
        // line.
        GamePluginResult pluginResult = new GameHuoshuLoginResult(GamePluginResult.Status.SUCCESS, message);

        GameSDKAndroid.onPostResult("loginCallback", pluginResult);
    }

    /**
     * 用户登录失败回调返回的错误信息
     */
    public void onHuoshuLoginFail(String errorMsg) {
        // The failure payload holds just RESULT_CODE_FAIL and the fixed tag "h5app", and is posted
        // with Status.ERROR.
        GameHuoshuLoginResult.HGameHuoshuLoginFailData message = new GameHuoshuLoginResult.HGameHuoshuLoginFailData("h5app",
                GamePluginResult.RESULT_CODE_FAIL);
        GamePluginResult pluginResult = new GameHuoshuLoginResult(GamePluginResult.Status.ERROR, message);
        GameSDKAndroid.onPostResult("loginCallback", pluginResult);
        Log.i(TAG, "HuoshuLoginHandler:onHuoshuLoginFail"+pluginResult);
    }

    /**
     * 取消登录
     */
    public void onHuoshuLoginCancel(String errorMsg) {
        // Builds the same two-field payload as a failure but with RESULT_CODE_CANCEL and
        // Status.CANCEL, and it does not log.
        GameHuoshuLoginResult.HGameHuoshuLoginFailData message = new GameHuoshuLoginResult.HGameHuoshuLoginFailData("h5app",
                GamePluginResult.RESULT_CODE_CANCEL);
        GamePluginResult pluginResult = new GameHuoshuLoginResult(GamePluginResult.Status.CANCEL, message);
        GameSDKAndroid.onPostResult("loginCallback", pluginResult);
    }

}
