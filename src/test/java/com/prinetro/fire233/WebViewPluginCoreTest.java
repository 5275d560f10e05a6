package com.prinetro.fire233;

import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;

import com.gzyouai.fengniao.sdk.framework.PoolSdkHelper;
import com.prinetro.fire233.sdk.GameBaseActivity;
import com.prinetro.fire233.sdk.browser.base.GameBaseFactory;
import com.prinetro.fire233.sdk.browser.base.GameWebView;
import com.prinetro.fire233.sdk.plugin.core.GamePlugin;
import com.prinetro.fire233.sdk.plugin.core.GamePluginCallbackContext;
import com.prinetro.fire233.sdk.plugin.core.GamePluginResult;
import com.prinetro.fire233.sdk.plugin.ext.app.AppResult;
import com.prinetro.fire233.sdk.util.MsaOaidUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.lang.reflect.Field;

import oaid.OaidSdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The page's calls through GameExposedJsApi, GameBridge and GamePluginManager to the App, Login
 * and RoleData plugins, and the native events that come back to the page as javascript: URLs.
 */
public class WebViewPluginCoreTest extends GameTestSupport {

    @Test
    public void appActionsFromThePage() throws Exception {
        // Set before start. The switch to false below takes effect without a restart, so
        // hasChannelCenter reads the property on each call.
        System.setProperty("poolsdk.channelCenter", "true");
        startGame();

        String actions = page.checkInterface();
        // Order is asserted exactly, so adding an App action changes this string.
        assertTrue(actions, actions.contains("\"App\":[\"backToApp\",\"checkInterface\",\"goToUrl\",\"logout\",\"switchAccount\"]"));
        assertTrue(actions, actions.contains("\"Login\":[\"showLoginView\"]"));
        assertTrue(page.hasChannelCenter());
        System.setProperty("poolsdk.channelCenter", "false");
        assertFalse(page.hasChannelCenter());

        // Opens the URL in an outside browser through a BROWSABLE ACTION_VIEW intent.
        page.goToUrl("https://portal.example/help");
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertTrue(view.hasCategory(Intent.CATEGORY_BROWSABLE));
        assertEquals("https://portal.example/help", view.getDataString());

        // An unregistered service is dropped without reaching the page.
        String before = shadowOf(webView).getLastLoadedUrl();
        page.getTicket();
        assertEquals(before, shadowOf(webView).getLastLoadedUrl());

        // backToApp closes through MainActivity.onCloseApp: its exit dialog.
        page.backToApp();
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(exit.isShowing());
        assertNotNull(exit.findViewById(R.id.bt_ok));
    }

    @Test
    public void logoutAndSwitchAccountSignOut() throws Exception {
        System.setProperty("poolsdk.account", "acc1");
        startGame();
        page.showLoginView();
        assertEquals("acc1", PoolSdkHelper.loggedInAccount);
        page.logout();
        assertNull(PoolSdkHelper.loggedInAccount);

        page.showLoginView();
        // switchAccount after a login also leaves no account.
        page.switchAccount();
        assertNull(PoolSdkHelper.loggedInAccount);
    }

    @Test
    public void loginResultsReachLoginCallback() throws Exception {
        // Quotes and non-ASCII survive the trip inside loginCallback('...').
        System.setProperty("poolsdk.account", "o'neil \"x\" 中");
        System.setProperty("poolsdk.gameChannelId", "77");
        startGame();
        page.showLoginView();
        String js = lastJs();
        assertTrue(js, js.startsWith("loginCallback('{") && js.endsWith("}')"));
        // Strips the leading "loginCallback('" and the trailing two characters "')".
        JSONObject result = new JSONObject(js.substring("loginCallback('".length(), js.length() - 2));
        assertEquals("o'neil \"x\" 中", result.getString("openId"));
        assertEquals(0, result.getInt("code"));
        assertEquals("77", result.getString("gamechannelid"));
        // Skips the 11 characters of "javascript:"; the loaded URL must not hold the quote
        // unescaped.
        assertFalse(shadowOf(webView).getLastLoadedUrl().substring(11).contains("'neil"));

        System.clearProperty("poolsdk.account");
        page.showLoginView();
        // With no account the result is code 1 with no openId.
        assertEquals("loginCallback('{\"code\":1,\"_from\":\"h5app\"}')", lastJs());
    }

    @Test
    public void submitRoleDataHandsTheRoleToTheChannelSdk() throws Exception {
        startGame();
        page.submitRoleData("{\"roleID\":\"r9\",\"roleName\":\"Hero\",\"serverID\":\"s1\",\"roleLevel\":\"3\","
                + "\"roleCTime\":\"1700000000\",\"roleChangeTime\":\"1700000100\"}", "levelUp");
        assertEquals("r9", PoolSdkHelper.lastRole.getValues().get("roleID"));
        assertEquals("Hero", PoolSdkHelper.lastRole.getValues().get("roleName"));
        // roleCTime arrives as a string and is passed on as a long; a String or Integer would fail
        // this assertEquals.
        assertEquals(1700000000L, PoolSdkHelper.lastRole.getValues().get("roleCTime"));
        assertEquals("levelUp", PoolSdkHelper.lastRole.getValues().get("callType"));
    }

    @Test
    public void pluginFailuresAndQuotedResultsReachThePageSafely() throws Exception {
        startGame();
        GameWebView appView = appView();
        // An entry whose class is no plugin counts as unregistered.
        appView.mPluginManager.addService("Broken", "java.lang.String");
        // Run before Failing is added, so Failing is never part of a startup pass.
        appView.mPluginManager.startupPlugins();
        appView.mPluginManager.exec("Broken", "any", "1", "");

        appView.mPluginManager.addService("Failing", FailingPlugin.class.getName());
        // The plugin's exception reaches its named callback as ERROR.
        appView.mPluginManager.exec("Failing", "any", "1", "");
        assertEquals("failCallback('{\"result\":\"ERROR\"}')", lastJs());

        // A quote in a result stays inside the page's string.
        appView.sendPluginResult(new AppResult(GamePluginResult.Status.SUCCESS, "it's"), "hdJsConn.online", "1");
        assertEquals("hdJsConn.online('it\\'s')", lastJs());
    }

    /** Names its callback, then fails. */
    public static class FailingPlugin extends GamePlugin {
        @Override
        public boolean execute(String action, String rawArgs, GamePluginCallbackContext callbackContext) {
            // The name is set before the throw so that the error has a callback to reach.
            callbackContext.setCallbackName("failCallback");
            throw new IllegalStateException(action);
        }
    }

    private GameWebView appView() throws ReflectiveOperationException {
        // appView is a private field of GameBaseActivity.
        Field field = GameBaseActivity.class.getDeclaredField("appView");
        field.setAccessible(true);
        return (GameWebView) field.get(activity);
    }

    @Test
    public void nativeEventsReachThePage() throws Exception {
        startGame();
        // Baseline count, so the check below counts only the four presses.
        int loads = ShadowLog.getLogsForTag("NativeToJsMessageQueue").size();
        activity.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        assertEquals("hdJsConn.menuButton()", lastJs());
        activity.onKeyDown(KeyEvent.KEYCODE_SEARCH, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SEARCH));
        assertEquals("hdJsConn.searchButton()", lastJs());
        activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertEquals("hdJsConn.volumeButton('up')", lastJs());
        activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        assertEquals("hdJsConn.volumeButton('down')", lastJs());
        // Each press is loaded into the page once.
        assertEquals(loads + 4, ShadowLog.getLogsForTag("NativeToJsMessageQueue").size());

        controller.pause();
        assertEquals("hdJsConn.pause()", lastJs());
        controller.resume();
        assertEquals("hdJsConn.resume()", lastJs());

        ConnectivityManager cm = activity.getSystemService(ConnectivityManager.class);
        // Wi-Fi gives online('wifi'); a null network gives offline().
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertEquals("hdJsConn.online('wifi')", lastJs());
        shadowOf(cm).setActiveNetworkInfo(null);
        app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertEquals("hdJsConn.offline()", lastJs());

        // Ringing maps to startCallButton and idle to endCallButton.
        app().sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING));
        assertEquals("hdJsConn.startCallButton()", lastJs());
        app().sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_IDLE));
        assertEquals("hdJsConn.endCallButton()", lastJs());
    }

    @Test
    public void configIsParsedWithAndWithoutAChannel() {
        System.setProperty("poolsdk.gameChannelId", "77");
        startGame();
        assertEquals("https://portal.example/xdpt/game/index/77", shadowOf(webView).getLastLoadedUrl());
        assertEquals("1", MCConfig.getInstance().getMcAppId());
        assertEquals("x5", MCConfig.getInstance().getMcOpenGameType());
        assertEquals("poolsdk", MCConfig.getInstance().getPayItem("poolsdk").getName());
        assertEquals("png", MCConfig.getInstance().getIconSuffix());

        // Destroyed before the second start so that the two runs do not share an activity.
        controller.destroy();
        // "a12_g34" gives app id 12, game id 34 and the URL game/12/34.
        System.setProperty("poolsdk.channelId", "a12_g34");
        startGame();
        assertEquals("https://portal.example/xdpt/game/12/34", shadowOf(webView).getLastLoadedUrl());
        assertEquals("12", MCConfig.getInstance().getMcAppId());
        assertEquals("34", MCConfig.getInstance().getMcGameId());
    }

    @Test
    public void userAgentCarriesTheDeviceIds() throws Exception {
        OaidSdk.setIds("oaid-1", "vaid-2", "aaid-3");
        startGame();
        String ua = webView.getSettings().getUserAgentString();
        assertTrue(ua, ua.contains(" PRINETRO_WD NetType/"));
        // Each id is written as its name, the value, then the lower-case name, each ending in ";".
        assertTrue(ua, ua.contains(" OAIDoaid-1;oaid; VAIDvaid-2;vaid; AAIDaaid-3;aaid;"));
        assertTrue(ua, ua.contains(";imei;"));

        // Where external storage cannot be written, the id is kept in the app's own files.
        File external = Environment.getExternalStorageDirectory();
        // After the id file is deleted, the directory is made a plain file so that nothing can be
        // written under it.
        new File(external, ".dev_id.txt").delete();
        assertTrue(external.delete() && external.createNewFile());
        assertEquals(GameBaseFactory.getImei(activity), GameBaseFactory.getImei(activity));

        // A later answer without ids leaves none.
        OaidSdk.setIds(null, null, null);
        // With null ids the OAID reads as "", not null.
        MsaOaidUtils.initOaidSetting(activity, () -> { });
        assertEquals("", MsaOaidUtils.getOaid());
    }
}
