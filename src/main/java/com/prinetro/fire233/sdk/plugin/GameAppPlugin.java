/*
 * Connects page calls in the "App" namespace to host actions and pushes device and lifecycle
 * events back into the web view. pluginInitialize registers the action names with GamePluginConfig
 * and registers phone-state and connectivity receivers on the host activity. onDestroy unregisters
 * both, so initialization must come first. Fire-and-forget calls go through execute and
 * value-returning calls go through syncExecute. Button presses, keyboard, rotation, resume and
 * pause each become a SUCCESS AppResult sent to a named hdJsConn.* JavaScript function.
 */
package com.prinetro.fire233.sdk.plugin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.gzyouai.fengniao.sdk.framework.PoolLogoutListener;
import com.gzyouai.fengniao.sdk.framework.PoolSdkHelper;
import com.gzyouai.fengniao.sdk.framework.PoolSdkLog;
import com.prinetro.fire233.sdk.plugin.core.GamePlugin;
import com.prinetro.fire233.sdk.plugin.core.GamePluginCallbackContext;
import com.prinetro.fire233.sdk.plugin.core.GamePluginResult;
import com.prinetro.fire233.sdk.plugin.ext.app.AppResult;
import com.prinetro.fire233.sdk.util.CommonUtils;

import java.util.ArrayList;

import org.json.JSONException;

/**
 * 该插件主要处理协议中App相关方法调用
 *
 */
public class GameAppPlugin extends GamePlugin
{

    /**
     * Assigned in initTelephonyReceiver and unregistered in onDestroy.
     */
    private BroadcastReceiver telephonyReceiver;
    private BroadcastReceiver networkReceiver;
    /**
     * Cached so that the network receiver's onReceive can query the active network on each
     * broadcast.
     */
    private ConnectivityManager connectivityManager;

    public final static String POST_ACTION_BACK_BUTTON = "backButton";
    public final static String POST_ACTION_VOLUME_BUTTON = "volumeButton";
    public final static String POST_ACTION_KEYBOARD = "keyboard";
    /**
     * Matched with equals, so senders must pass this exact string "ratation".
     */
    public final static String POST_ACTION_ROTATION = "ratation";
    public final static String POST_ACTION_MENU_BUTTON = "menuButton";
    public final static String POST_ACTION_SEARCH = "searchButton";

    @Override
    public void pluginInitialize()
    {
        // checkInterface reports this list. openChannelCenter and hasChannelCenter are dispatched
        // below without appearing in it.
        ArrayList<String> actions = new ArrayList<String>();
        actions.add("backToApp");
        actions.add("checkInterface");
        actions.add("goToUrl");
        actions.add("logout");
        actions.add("switchAccount");
        GamePluginConfig.registerAction("App", actions);

        // Both receivers are bound to the activity here. onDestroy assumes they were registered.
        initTelephonyReceiver();
        initNetworkReceiver();
    }

    @Override
    public boolean execute(String action, String rawArgs, GamePluginCallbackContext callback) throws JSONException
    {
        Log.i(TAG, "execute action:" + action);
        // Matching is by exact, case-sensitive equals, so action must be non-null.
        if (action.equals("goToUrl")) {
            goToUrl(rawArgs);
            return true;
        }else if(action.equals("backToApp")){
            backToApp();
            return true;
        }else if(action.equals("logout")){
            logout();
            return true;
        }else if(action.equals("openChannelCenter")){
            openChannelCenter();
            return true;
        }else if(action.equals("switchAccount")){
            switchAccount();
            return true;
        }
        // Any action not listed here is left to the base class to handle or reject.
        return super.execute(action, rawArgs, callback);
    }

    @Override
    public Object syncExecute(String action, String rawArgs, GamePluginCallbackContext callback) throws JSONException
    {
        if(action.equals("checkInterface")){
            return checkInterface();
        }else if(action.equals("hasChannelCenter")){
            // Sent as the text "true" or "false", which GameExposedJsApi turns back into a boolean
            // with Boolean.parseBoolean.
            return String.valueOf(hasChannelCenter());
        }
        // Any other synchronous action yields null.
        return null;
    }

    @Override
    public Object onPostResult(String action, GamePluginResult result) {

        if(action.equals(POST_ACTION_BACK_BUTTON))
        {
            // The back button forwards the caller's own result and returns true, skipping the base
            // class.
            mWebView.sendPluginResult(result,"hdJsConn.backButton","1");
            return true;
        }else if(action.equals(POST_ACTION_MENU_BUTTON)){
            // This branch does not return, so after the menu event is sent the call still reaches
            // super.onPostResult.
            sendMenuButton();
        }


        return super.onPostResult(action, result);
    }



    @Override
    public Object onMessage(String action, Object message) {
        // Only the back and menu branches return true. The keyboard, rotation, search and volume
        // branches send their event and then still fall through to super.onMessage.
        if(action.equals(POST_ACTION_BACK_BUTTON)){
            sendBackButtonResult();
            return true;
        }else if(action.equals(POST_ACTION_MENU_BUTTON)){
            sendMenuButton();
            return true;
        }else if(action.equals(POST_ACTION_KEYBOARD)){
            // The payload is cast to String, so a message of another type throws
            // ClassCastException here.
            String str = (String) message;
            sendKeyboard(str);
        }else if(action.equals(POST_ACTION_ROTATION)){
            String str = (String) message;
            sendRotation(str);
        }else if(action.equals(POST_ACTION_SEARCH)){
            sendSearchButton();
        }else if(action.equals(POST_ACTION_VOLUME_BUTTON)){
            String str = (String) message;
            sendVolumeButton(str);
        }
        return super.onMessage(action, message);
    }

    @Override
    public void onResume(boolean multitasking) {
        super.onResume(multitasking);
        // Each resume is reported to the page after the base class has handled it. onPause does
        // the same through hdJsConn.pause.
        sendResumeResult();
    }

    @Override
    public void onPause(boolean multitasking) {
        super.onPause(multitasking);
        sendPauseResult();
    }

    @Override
    public void onDestroy()
    {
        Log.d("Test","onDestroy");
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, so this depends on pluginInitialize having run.
        this.mActivityInterface.getActivity().unregisterReceiver(this.telephonyReceiver);
        this.mActivityInterface.getActivity().unregisterReceiver(this.networkReceiver);
    }

    private void logout(){
        Log.i(TAG,"hasLogout logout1");
        // If the pool SDK reports no logout support, nothing happens and the page gets no reply.
        if(PoolSdkHelper.hasLogout()){
            Log.i(TAG,"hasLogout logout2");
            PoolSdkHelper.logout(new PoolLogoutListener() {

                @Override
                public void onLogoutSuccess(){
                    // Success is only logged and is not forwarded to the page.
                    PoolSdkLog.i("logout success22: ");
                }
            });
        }
    }

    private void switchAccount(){
        Log.i(TAG,"switchAccount");
        PoolSdkHelper.switchAccount(mActivityInterface.getActivity());
    }

    private boolean hasChannelCenter(){
        Log.i(TAG,"hasChannelCenter:"+PoolSdkHelper.hasChannelCenter());
        return PoolSdkHelper.hasChannelCenter();
    }

    private void openChannelCenter(){
        Log.i(TAG,"openChannelCenter:"+PoolSdkHelper.hasChannelCenter());
        // Opening is skipped when no channel center is available.
        if(PoolSdkHelper.hasChannelCenter()){
            PoolSdkHelper.openChannelCenter();
        }
    }

    public String checkInterface()
    {
        return GamePluginConfig.getActiveActions();

    }

    public void goToUrl(String url)
    {
        // A null or empty URL is silently ignored.
        if(!TextUtils.isEmpty(url))
        {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // Adding BROWSABLE and clearing any explicit component and selector leaves the system
            // to resolve the intent from its URI alone, among activities that accept the browsable
            // category.
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setComponent(null);
            intent.setSelector(null);
            // If no activity handles the URI, startActivity throws ActivityNotFoundException,
            // which is not caught here.
            mActivityInterface.getActivity().startActivity(intent);
        }
    }

    public void backToApp(){
        mActivityInterface.onCloseApp();
    }

    private void initTelephonyReceiver()
    {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        this.telephonyReceiver = new BroadcastReceiver()
        {
            public void onReceive(Context context, Intent intent)
            {
                // Both ringing and off-hook map to startCallButton, and idle maps to
                // endCallButton. An incoming call that is answered therefore sends startCallButton
                // twice before the single endCallButton.
                if ((intent != null) && (intent.getAction().equals(TelephonyManager.ACTION_PHONE_STATE_CHANGED)) && (intent.hasExtra(TelephonyManager.EXTRA_STATE)))
                {
                    String extraData = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
                    if (extraData.equals(TelephonyManager.EXTRA_STATE_RINGING))
                    {
                        sendStartCallButton();
                    }
                    else if (extraData.equals(TelephonyManager.EXTRA_STATE_OFFHOOK))
                    {
                        sendStartCallButton();
                    }
                    else if (extraData.equals(TelephonyManager.EXTRA_STATE_IDLE))
                    {
                        sendEndCallButton();
                    }
                }
            }
        };
        this.mActivityInterface.getActivity().registerReceiver(this.telephonyReceiver, intentFilter);
    }

    private void initNetworkReceiver()
    {
        this.connectivityManager = ((ConnectivityManager)this.mActivityInterface.getActivity().getSystemService(Context.CONNECTIVITY_SERVICE));

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // The null check keeps a second call from registering another receiver.
        if (this.networkReceiver == null)
        {
            this.networkReceiver = new BroadcastReceiver()
            {
                public void onReceive(Context context, Intent intent)
                {
                    // Each broadcast reads the current active network from the system rather than
                    // from the intent extras.
                    updateConnectionInfo(connectivityManager.getActiveNetworkInfo());
                }
            };
            this.mActivityInterface.getActivity().registerReceiver(this.networkReceiver, intentFilter);
        }
    }

    private void updateConnectionInfo(NetworkInfo networkInfo)
    {
        String type = getConnectionInfo(networkInfo);

        // "none" is the offline sentinel. For example, a connected network gives the
        // CommonUtils.getType result, which is then sent as the payload of hdJsConn.online.
        if (type.equals("none")) {
            sendOffline();
        }
        else {
            sendOnline(type);
        }
    }

    private String getConnectionInfo(NetworkInfo active)
    {
        // No active network, or one that is not connected, both count as "none".
        if ((active!= null) && (active.isConnected()))
            return CommonUtils.getType(active);
        else
            return "none";

    }

    private void sendBackButtonResult(){

        // Every send helper below follows this shape: wrap the payload in a SUCCESS AppResult and
        // call sendPluginResult with the JavaScript function name and "1".
        AppResult result = new AppResult(GamePluginResult.Status.SUCCESS, "");

        mWebView.sendPluginResult(result,"hdJsConn.backButton","1");

    }
    private void sendResumeResult(){

        AppResult result = new AppResult(GamePluginResult.Status.SUCCESS, "");

        mWebView.sendPluginResult(result,"hdJsConn.resume","1");

    }

    private void sendPauseResult(){

        AppResult result = new AppResult(GamePluginResult.Status.SUCCESS, "");

        mWebView.sendPluginResult(result,"hdJsConn.pause","1");

    }

    private void sendEndCallButton(){
        AppResult result = new AppResult(GamePluginResult.Status.SUCCESS, "");

        mWebView.sendPluginResult(result,"hdJsConn.endCallButton","1");

    }

    private void sendStartCallButton(){
        AppResult result = new AppResult(GamePluginResult.Status.SUCCESS, "");

        mWebView.sendPluginResult(result,"hdJsConn.startCallButton","1");

    }

    private void sendMenuButton()
    {

        AppResult result = new AppResult(GamePluginResult.Status.SUCCESS, "");

        mWebView.sendPluginResult(result,"hdJsConn.menuButton","1");

    }

    private void sendOffline(){

        AppResult result = new AppResult(GamePluginResult.Status.SUCCESS, "");

        mWebView.sendPluginResult(result,"hdJsConn.offline","1");

    }

    private void sendOnline(String type){

        // The connection type is the only event payload besides the keyboard flag, rotation and
        // volume key code.
        AppResult result = new AppResult(GamePluginResult.Status.SUCCESS, type);

        mWebView.sendPluginResult(result,"hdJsConn.online","1");

    }

    private void sendKeyboard(String flag){

        AppResult result = new AppResult(GamePluginResult.Status.SUCCESS, flag);

        mWebView.sendPluginResult(result, "hdJsConn.keyboard", "1");

    }

    private void sendRotation(String type){

        AppResult result = new AppResult(GamePluginResult.Status.SUCCESS, type);

        mWebView.sendPluginResult(result,"hdJsConn.rotation","1");

    }

    private void sendSearchButton(){

        AppResult result = new AppResult(GamePluginResult.Status.SUCCESS, "");

        mWebView.sendPluginResult(result,"hdJsConn.searchButton","1");
    }


    private void sendVolumeButton(String keyCode){
        // The key code arrives from onMessage as a string and is passed through unchanged.
        AppResult result = new AppResult(GamePluginResult.Status.SUCCESS, keyCode);

        mWebView.sendPluginResult(result,"hdJsConn.volumeButton","1");
    }
}
