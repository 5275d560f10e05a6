package com.prinetro.fire233;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.robolectric.RuntimeEnvironment;

import com.gzyouai.fengniao.sdk.framework.PoolSdkHelper;
import com.prinetro.fire233.privacy.SPUtil;
import com.prinetro.fire233.sdk.browser.base.GameWebView;
import com.prinetro.fire233.sdk.plugin.GameExposedJsApi;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import oaid.OaidSdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as its host does and reaches the page's side of it: the exposed GameExposedJsApi
 * and the javascript: URLs that the web view loads. Settings and served files are undone after
 * each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestSupport {

    protected ActivityController<MainActivity> controller;
    protected MainActivity activity;
    protected WebView webView;
    protected GameExposedJsApi page;
    protected HttpServer server;
    /**
     * Every launch is recorded so resetSettings can destroy all activities started in a test, not
     * only the last one.
     */
    private final List<ActivityController<MainActivity>> controllers = new ArrayList<>();

    @After
    public void resetSettings() {
        // A live activity would still get the next test's EventBus events.
        for (ActivityController<MainActivity> launched : controllers) {
            // Activities a test has already destroyed are skipped.
            if (!launched.get().isDestroyed()) {
                launched.pause().stop().destroy();
            }
        }
        // These are the settings tests set as system properties. Clearing them lets the next test
        // start from the defaults.
        for (String key : new String[]{"poolsdk.init", "poolsdk.gameChannelId", "poolsdk.channelId",
                "poolsdk.account", "poolsdk.channelCenter", "poolsdk.exitDialog"}) {
            System.clearProperty(key);
        }
        PoolSdkHelper.setPaid(false);
        OaidSdk.setIds(null, null, null);
        // Drops preferences that tests set through setPref, for example with afterConfigLoad.
        MCConfig.getInstance().prefs.clear();
        if (server != null) {
            // A delay of 0 stops the server at once, without waiting for open exchanges.
            server.stop(0);
        }
    }

    protected Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Creates MainActivity as the launcher does; the privacy terms are accepted already when asked. */
    protected MainActivity launch(boolean privacyAccepted) {
        if (privacyAccepted) {
            // Both keys are written so that the launch treats the terms as already accepted for
            // this build.
            SPUtil.put(app(), "sp_privacy", true);
            SPUtil.put(app(), "sp_version_code", (long) BuildConfig.VERSION_CODE);
        }
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        controllers.add(controller);
        activity = controller.get();
        return activity;
    }

    /** Launches with the terms accepted and runs until the game page is loaded. */
    protected void startGame() {
        launch(true);
        idle();
        attachPage();
    }

    /** Finds the game page's web view and the GameExposedJsApi exposed to it. */
    protected void attachPage() {
        webView = find(activity.getWindow().getDecorView(), WebView.class);
        // This is null when the page's web view has not exposed the interface yet.
        page = (GameExposedJsApi) shadowOf(webView).getJavascriptInterface(GameWebView.JS_INTERFACE_NAME);
    }

    protected void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The last statement the page was sent, decoded as the page's decodeURIComponent would. */
    protected String lastJs() {
        idle();
        String url = shadowOf(webView).getLastLoadedUrl();
        // Throws when the last URL is not a javascript: URL. URLDecoder also turns a bare "+" into
        // a space, which decodeURIComponent would not; encoded results never contain a bare "+".
        return URLDecoder.decode(url.substring("javascript:".length()), StandardCharsets.UTF_8);
    }

    /** Runs the main looper until the condition holds, for work done on other threads. */
    protected void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 500 rounds of 10 ms, about 5 s in all. If the condition is still false, the assert
        // fails.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            // The looper runs each round so that main-thread work posted from other threads can
            // complete.
            idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    /** Serves body at path on 127.0.0.1 and answers its URL; status 404 for any other path. */
    protected String serve(String path, byte[] body) throws Exception {
        // Port 0 lets the system pick a free port, which is read back below. The server is kept in
        // a field so resetSettings stops it.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext(path, exchange -> {
            // The length is given up front. An empty body would be sent chunked, because
            // HttpServer treats 0 as an unknown length.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    @SuppressWarnings("unchecked")
    protected static <T extends View> T find(View view, Class<T> type) {
        // The search is depth-first in child order and includes the root. It returns the first
        // match, or null when there is none.
        if (type.isInstance(view)) {
            return (T) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
