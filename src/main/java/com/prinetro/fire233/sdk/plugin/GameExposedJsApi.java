/*
 * Forms the surface that page JavaScript calls through @JavascriptInterface. Each method becomes
 * one GameBridge call with a service name such as "App", "Pay" or "MC", an action, a fresh random
 * callback id and a single string argument. Methods with several parameters first pack them into
 * JSON, using Gson for the shortcut and JSONObject maps for pay, role and SSO data. Calls that
 * return nothing use jsExec. Calls that return a value use jsExecSync and convert its string
 * reply, with booleans going through Boolean.parseBoolean.
 */
package com.prinetro.fire233.sdk.plugin;

import android.util.Log;
import android.webkit.JavascriptInterface;

import com.google.gson.Gson;
import com.prinetro.fire233.sdk.model.ShortCutData;
import com.prinetro.fire233.sdk.plugin.core.GameBridge;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class GameExposedJsApi {

    private static final String TAG = "GameExposedJsApi";

    /**
     * This is the only state, and every exposed call goes through it.
     */
    private GameBridge mBridge;

    public GameExposedJsApi(GameBridge gameBridge) {
        mBridge = gameBridge;
    }

    @JavascriptInterface
    public void backToApp() throws JSONException {
        Log.i("sss", "GameExposedJsApi: backToApp");
        // A new id is made for each call and is not kept here.
        String callbackId = genRandomCallbackId();
        mBridge.jsExec("App", "backToApp", callbackId, "");
    }

    @JavascriptInterface
    public void logout() throws JSONException {
        Log.i("sss", "GameExposedJsApi: logout");
        String callbackId = genRandomCallbackId();
        mBridge.jsExec("App", "logout", callbackId, "");
    }

    @JavascriptInterface
    public void switchAccount() throws JSONException {
        Log.i("sss", "GameExposedJsApi: switchAccount");
        String callbackId = genRandomCallbackId();
        mBridge.jsExec("App", "switchAccount", callbackId, "");
    }


    @JavascriptInterface
    public boolean hasChannelCenter() throws JSONException {
        String callbackId = genRandomCallbackId();
        String result =  mBridge.jsExecSync("App", "hasChannelCenter", callbackId, "");
        // parseBoolean yields true only for "true" in any letter case, so a null or any other
        // reply reads as false.
        return Boolean.parseBoolean(result);
    }

    @JavascriptInterface
    public void openChannelCenter() throws JSONException {
        String callbackId = genRandomCallbackId();
        mBridge.jsExec("App", "openChannelCenter", callbackId, "");
    }

    @JavascriptInterface
    public String checkInterface() throws JSONException
    {
        String callbackId = genRandomCallbackId();
        String result =  mBridge.jsExecSync("App", "checkInterface", callbackId,"");
        // The reply is returned as-is, so it may be null.
        return result;

    }

    @JavascriptInterface
    public String checkPay() throws JSONException
    {
        String callbackId = genRandomCallbackId();
        String result =  mBridge.jsExecSync("Pay", "checkPay", callbackId,"");
        return result;

    }

    @JavascriptInterface
    public void createShortCut(String name, String url, String logoUrl) throws JSONException {

        String callbackId = genRandomCallbackId();

        ShortCutData data = new ShortCutData();
        data.name = name;
        data.logoUrl = logoUrl;
        data.url = url;
        Gson gson = new Gson();
        // Gson leaves out null fields by default, so a null logoUrl is absent from the JSON rather
        // than present as null.
        String jsonStr = gson.toJson(data);
        mBridge.jsExec("ShortCut", "createShortCut", callbackId, jsonStr);
    }

    @JavascriptInterface
    public void gameInfo(String info) throws JSONException {
        String callbackId = genRandomCallbackId();
        mBridge.jsExec("Info", "gameInfo", callbackId, info);
    }

    @JavascriptInterface
    public void getTicket() throws JSONException {
        String callbackId = genRandomCallbackId();
        mBridge.jsExec("Ticket", "getTicket", callbackId,"");
    }

    @JavascriptInterface
    public void goToUrl(String url) throws JSONException {
        String callbackId = genRandomCallbackId();
        mBridge.jsExec("App", "goToUrl", callbackId, url);
    }

    @JavascriptInterface
    public void pageConfig(String hideMenu) throws JSONException {
        String callbackId = genRandomCallbackId();
        // The exposed name pageConfig maps to the "pageInfo" action of the "Info" service, and the
        // argument passes through raw.
        mBridge.jsExec("Info", "pageInfo", callbackId, hideMenu);
    }

    @JavascriptInterface
    public void showLoginView() throws JSONException {
        Log.i("sss", "GameExposedJsApi: showLoginView");
        String callbackId = genRandomCallbackId();
        mBridge.jsExec("Login", "showLoginView", callbackId, "");
    }

    @JavascriptInterface
    public void showSSOLoginView(String jsCallArgument) throws JSONException {
        Log.e("TEST","showSSOLoginView");
        String callbackId = genRandomCallbackId();
        Log.e("jsCallArgument:",jsCallArgument);
        mBridge.jsExec("SSOLogin", "showSSOLoginView", callbackId, jsCallArgument);
    }

    @JavascriptInterface
    public void showSSOLoginViewWithExt(String userId, String token) throws JSONException {
        String callbackId = genRandomCallbackId();
        Map<String, String> data = new HashMap<String, String>();
        // The receiving plugin reads these keys, so userId travels under "type" and token under
        // "extData".
        data.put("type", userId);
        data.put("extData", token);
        JSONObject json = new JSONObject(data);
        String jsonStr = json.toString();
        mBridge.jsExec("SSOLogin", "showSSOLoginViewWithExt", callbackId, jsonStr);
    }


    @JavascriptInterface
    public void showShareView(String shareData) throws JSONException {
        Log.i("sss", "GameExposedJsApi: showShareView");
        String callbackId = genRandomCallbackId();
        mBridge.jsExec("Share", "showShareView", callbackId, shareData);
    }



    @JavascriptInterface
    public void showPayView(String data, String guid) throws JSONException {
        String callbackId = genRandomCallbackId();
        Map<String, String> payData = new HashMap<String, String>();
        payData.put("payData", data);
        // guid travels under "payType", next to the raw pay data string.
        payData.put("payType", guid);
        JSONObject json = new JSONObject(payData);
        String jsonStr = json.toString();
        mBridge.jsExec("Pay", "showPayView", callbackId, jsonStr);
    }



    @JavascriptInterface
    public void submitRoleData(String data, String guid) throws JSONException {

        String callbackId = genRandomCallbackId();
        Map<String, String> submitData = new HashMap<String, String>();
        submitData.put("roleData", data);
        // guid travels under "callType" here.
        submitData.put("callType", guid);
        JSONObject json = new JSONObject(submitData);
        String jsonStr = json.toString();
        mBridge.jsExec("RoleData", "submitRoleData", callbackId, jsonStr);

    }
    /*
	 * 微端JS接口 ******************start
	 */

    @JavascriptInterface
    public String getMicroClientInfo() throws JSONException {
        String callbackId = genRandomCallbackId();
        return mBridge.jsExecSync("MC", "getMicroClientInfo", callbackId, "");
    }

    @JavascriptInterface
    public void onUpdateMicroClient(String data) throws JSONException {
        String callbackId = genRandomCallbackId();
        mBridge.jsExec("MC", "onUpdateMicroClient", callbackId, data);
    }
    @JavascriptInterface
    public void onClearMicroClientCache(boolean isClear) throws JSONException {
        String callbackId = genRandomCallbackId();
        // The boolean is sent as the text "true" or "false".
        String data  = String.valueOf(isClear);
        mBridge.jsExec("MC", "onClearMicroClientCache", callbackId, data);
    }
    @JavascriptInterface
    public void onInstallMicroClient() throws JSONException {
        String callbackId = genRandomCallbackId();
        mBridge.jsExec("MC", "onInstallMicroClient", callbackId, "");
    }

    @JavascriptInterface
    public void isMicroClientXWalkCore() throws JSONException {
        String callbackId = genRandomCallbackId();
        mBridge.jsExec("MC", "isMicroClientXWalkCore", callbackId, "");
    }

    @JavascriptInterface
    public String getUmengToken() throws JSONException {
        String callbackId = genRandomCallbackId();
        return  mBridge.jsExecSync("MC", "getUmengToken", callbackId, "");
    }

    @JavascriptInterface
    public boolean isSupportForceLogin() throws JSONException {
        String callbackId = genRandomCallbackId();
        return Boolean.parseBoolean(mBridge.jsExecSync("MC", "isSupportForceLogin", callbackId, ""));
    }

    @JavascriptInterface
    public String getDeviceInfo() throws JSONException {
        String callbackId = genRandomCallbackId();
        // String.valueOf turns a null reply into the text "null", whereas getMicroClientInfo
        // returns null as is.
        return String.valueOf(mBridge.jsExecSync("MC", "getDeviceInfo", callbackId, ""));
    }

    @JavascriptInterface
    public String getInstalledApp() throws JSONException {
        String callbackId = genRandomCallbackId();
        return String.valueOf(mBridge.jsExecSync("MC", "getInstalledApp", callbackId, ""));
    }
    /**
     * Builds a 10-character id from a 36-character alphabet, giving 36^10 (about 3.7e15) possible
     * values. It uses a new Random per call and does not check uniqueness.
     */
    private String genRandomCallbackId() {
        String str="abcdefghijklmnopqrstuvwxyz0123456789";
        Random random=new Random();
        StringBuffer sb=new StringBuffer();
        for(int i=0;i<10;i++){
            // nextInt(36) yields 0 to 35, so the index always stays within the 36-character
            // string.
            int number=random.nextInt(36);
            sb.append(str.charAt(number));
        }
        return sb.toString();
    }

}
