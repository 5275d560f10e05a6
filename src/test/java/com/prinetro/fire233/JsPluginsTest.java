package com.prinetro.fire233;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.Bitmap;
import android.provider.Settings;
import android.webkit.WebView;

import com.prinetro.fire233.download.DownloadService;
import com.prinetro.fire233.sdk.plugin.GameExposedJsApi;
import com.sun.net.httpserver.HttpServer;

import de.greenrobot.event.EventBus;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The JS plugins, each called from the page through the exposed GameExposedJsApi of the running game. */
public class JsPluginsTest extends GameTestSupport {

    /**
     * The list is synchronized because DownloadService posts from its own thread while waitFor
     * reads it from the test thread.
     */
    private final List<DownloadService.DownloadProgressInfo> progress = Collections.synchronizedList(new ArrayList<>());

    /** EventBus subscriber: the download progress that DownloadService posts. */
    public void onEvent(DownloadService.DownloadProgressInfo info) {
        progress.add(info);
    }

    @Test
    public void payFailureReachesPayCallbackAndCheckPayNamesConfigPayWays() throws Exception {
        startGame();
        // Only the pay item named poolsdk is configured here.
        assertEquals("[\"poolsdk\"]", page.checkPay());

        String order = "{\"productID\":\"p1\",\"amount\":\"6\"}";
        page.showPayView(order, "guid-1");
        // GamePayPlugin set the callback name to payCallback before paying.
        JSONObject result = callback("payCallback");
        assertTrue(result.getString("result"), result.getString("result").startsWith("fail"));
        assertEquals("支付失败", result.getString("message"));
        // The order comes back unchanged after the encode and decode round trip.
        assertEquals(order, result.getString("data"));
    }

    @Test
    public void gameInfoAndPageConfigAreKeptInPreferences() throws Exception {
        startGame();
        page.gameInfo("{\"serverId\":\"s9\"}");
        page.pageConfig("1");
        assertEquals("{\"serverId\":\"s9\"}", MCConfig.getInstance().getString("gameInfo", null));
        assertEquals("1", MCConfig.getInstance().getString("pageInfo", null));
    }

    @Test
    public void createShortCutPinsShortcutWithServedLogoOpeningTheUrl() throws Exception {
        // A real 8×8 red PNG is served locally so the image loader gets a decodable logo and the
        // shortcut gets pinned.
        Bitmap logo = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        logo.eraseColor(0xFFFF0000);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        logo.compress(Bitmap.CompressFormat.PNG, 100, png);
        String logoUrl = serve("/logo.png", png.toByteArray());
        startGame();

        page.createShortCut("Fire 233", "https://game.example/play?s=1", logoUrl);
        ShortcutManager shortcuts = activity.getSystemService(ShortcutManager.class);
        // Loading the logo and pinning happen asynchronously, so the test polls instead of idling
        // once.
        waitFor(() -> !shortcuts.getPinnedShortcuts().isEmpty());
        ShortcutInfo pinned = shortcuts.getPinnedShortcuts().get(0);
        assertEquals("Fire 233", pinned.getShortLabel().toString());
        assertEquals(Intent.ACTION_VIEW, pinned.getIntent().getAction());
        assertEquals("https://game.example/play?s=1", pinned.getIntent().getDataString());
    }

    @Test
    public void showShareViewOpensShareChooserWithTextAndLink() throws Exception {
        startGame();
        page.showShareView("{\"text\":\"Come and play\",\"link\":\"https://game.example/s/1\"}");
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        // Containment is checked instead of equality, so the separator between text and link is
        // not fixed by the test.
        assertTrue(text, text.contains("Come and play") && text.contains("https://game.example/s/1"));
    }

    @Test
    public void ssoLoginAnswersLoginCallbackWithAccountOrFailure() throws Exception {
        startGame();
        // The account is set after startup because it is read when the login call is made.
        System.setProperty("poolsdk.account", "alice");
        page.showSSOLoginView("{\"type\":\"sso\"}");
        JSONObject signedIn = callback("loginCallback");
        assertEquals("alice", signedIn.getString("openId"));
        assertEquals(0, signedIn.getInt("code"));

        // With no account the call fails with code 1 and _from "h5app".
        System.clearProperty("poolsdk.account");
        page.showSSOLoginViewWithExt("u1", "token");
        JSONObject failed = callback("loginCallback");
        assertEquals(1, failed.getInt("code"));
        assertEquals("h5app", failed.getString("_from"));
    }

    @Test
    public void microClientInfoUmengTokenForceLoginAndXWalkCoreFromConfig() throws Exception {
        startGame();
        JSONObject info = new JSONObject(page.getMicroClientInfo());
        assertEquals("fire233", info.getString("name"));
        assertEquals("1.0.0", info.getString("appVersion"));
        assertEquals("1", info.getString("gameId"));
        assertEquals("1", info.getString("appId"));
        assertEquals(BuildConfig.VERSION_CODE, info.getLong("versionCode"));

        // These are the defaults before any preference is set.
        assertEquals("", page.getUmengToken());
        assertFalse(page.isSupportForceLogin());
        MCConfig.getInstance().setPref("umengToken", "um-42");
        MCConfig.getInstance().setPref("isSupportForceLogin", true);
        assertEquals("um-42", page.getUmengToken());
        assertTrue(page.isSupportForceLogin());

        // The answer comes through the named callback, not through the return value.
        page.isMicroClientXWalkCore();
        assertEquals("false", callback("isMicroClientXWalkCoreCallback").getString("data"));
    }

    @Test
    public void gameOpenedOnXWalkBaseFileAnswersXWalkCore() throws Exception {
        // The file is served before launch. afterConfigLoad sets baseFileUrl after onCreate has
        // loaded the config, so the config load does not replace it.
        afterConfigLoad("baseFileUrl", serve("/base/xwalk", new byte[]{1, 2, 3}));
        launch(true);
        // The test waits instead of idling, because the base file is fetched on another thread
        // before the web view appears.
        waitFor(() -> find(activity.getWindow().getDecorView(), WebView.class) != null);
        attachPage();

        page.isMicroClientXWalkCore();
        assertEquals("true", callback("isMicroClientXWalkCoreCallback").getString("data"));
    }

    @Test
    public void deviceInfoAndInstalledApps() throws Exception {
        // These are set before startup so getDeviceInfo and getInstalledApp see them.
        Settings.Secure.putString(app().getContentResolver(), Settings.Secure.ANDROID_ID, "and-id-7");
        PackageInfo other = new PackageInfo();
        other.packageName = "com.example.other";
        shadowOf(app().getPackageManager()).installPackage(other);
        startGame();

        JSONObject device = new JSONObject(page.getDeviceInfo());
        assertEquals("and-id-7", device.getString("id"));
        assertEquals(BuildConfig.VERSION_NAME, device.getString("ver"));
        assertEquals("1", device.getString("appid"));
        assertFalse(device.getString("nt").isEmpty());

        String apps = new JSONArray(page.getInstalledApp()).toString();
        assertTrue(apps, apps.contains("\"com.example.other\"") && apps.contains("\"" + app().getPackageName() + "\""));
    }

    @Test
    public void updateDownloadsWithProgressThenInstallHandsFileToInstaller() throws Exception {
        // 50,000 bytes from seed 5 give the same content on every run.
        byte[] apk = new byte[50_000];
        new java.util.Random(5).nextBytes(apk);
        String url = serve("/mc/client.apk", apk);
        startGame();
        // The test is subscribed only around the download. The finally block unregisters it even
        // when waitFor fails.
        EventBus.getDefault().register(this);
        try {
            page.onUpdateMicroClient(url);
            waitFor(() -> !progress.isEmpty() && progress.get(progress.size() - 1).progressPercent == 100);
        } finally {
            EventBus.getDefault().unregister(this);
        }
        // The last event's size must equal the number of bytes served.
        assertEquals(apk.length, progress.get(progress.size() - 1).currentSize);

        page.onInstallMicroClient();
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The installer's content URI must return exactly the bytes that were served.
        assertArrayEquals(apk, app().getContentResolver().openInputStream(install.getData()).readAllBytes());
    }

    @Test
    public void clearMicroClientCacheClearsWebViewCacheOnlyWhenAsked() throws Exception {
        startGame();
        page.onClearMicroClientCache(false);
        // Idling lets any posted work run before the check.
        idle();
        assertFalse(shadowOf(webView).wasClearCacheCalled());
        page.onClearMicroClientCache(true);
        idle();
        assertTrue(shadowOf(webView).wasClearCacheCalled());
    }

    @Test
    public void loadUrlReportsDeviceInfoAndInstalledAppsToConfiguredUrl() throws Exception {
        List<String> posts = Collections.synchronizedList(new ArrayList<>());
        // The test uses its own server instead of serve because it must record the POST body and
        // reply with JSON. It is stored in server so resetSettings stops it.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/report", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            posts.add(exchange.getRequestMethod() + " " + exchange.getRequestHeaders().getFirst("Content-Type") + " " + body);
            byte[] reply = "{\"code\":0,\"msg\":\"ok\"}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        server.start();
        afterConfigLoad("reportUrl", "http://127.0.0.1:" + server.getAddress().getPort() + "/report");
        startGame();

        // Two posts arrive, device info and installed apps, in no fixed order.
        waitFor(() -> posts.size() == 2);
        String device = null;
        String apps = null;
        for (String post : posts) {
            assertTrue(post, post.startsWith("POST application/x-www-form-urlencoded"));
            // 6 is the length of " info=". Everything after it is taken as the value.
            String info = URLDecoder.decode(post.substring(post.indexOf(" info=") + 6), StandardCharsets.UTF_8);
            // Device info is a JSON object, and the app list is not.
            if (info.startsWith("{")) {
                device = info;
            } else {
                apps = info;
            }
        }
        assertNotNull(posts.toString(), device);
        assertEquals("1", new JSONObject(device).getString("appid"));
        assertNotNull(posts.toString(), apps);
        assertTrue(apps, apps.contains("\"" + app().getPackageName() + "\""));
    }

    /** The result the page's callback function got in the last statement sent to it. */
    private JSONObject callback(String function) throws Exception {
        String js = lastJs();
        // The expected form is function('…'). The slice skips the name plus "('" and the trailing
        // "')", so payCallback('{}') gives {}.
        assertTrue(js, js.startsWith(function + "('") && js.endsWith("')"));
        return new JSONObject(js.substring(function.length() + 2, js.length() - 2));
    }

    /** Sets a config preference once res/xml/config has been loaded in onCreate, before the game opens. */
    private void afterConfigLoad(String key, String value) {
        // The proxy implements the whole interface, and every callback except
        // onActivityPostCreated does nothing. It stays registered on the app for every later
        // activity in the test.
        app().registerActivityLifecycleCallbacks((Application.ActivityLifecycleCallbacks) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{Application.ActivityLifecycleCallbacks.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("onActivityPostCreated")) {
                        MCConfig.getInstance().setPref(key, value);
                    }
                    return null;
                }));
    }
}
