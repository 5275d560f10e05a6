package com.prinetro.fire233.sdk.browser.x5webview;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.prinetro.fire233.sdk.browser.base.GameBaseFactory;
import com.prinetro.fire233.sdk.browser.base.GameWebView;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * GameWebView drawn by the X5 web view (the system WebView when no X5 core is installed).
 */
public class GameX5WebView extends GameWebView {

    private final WebView mWebView;
    private final LinearLayout mContentView;

    public GameX5WebView(Activity activity, GameBaseFactory factory) {
        mWebView = new WebView(activity);
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUserAgentString(factory.getCustomUserAgent(settings.getUserAgentString()));
        // Links open inside the game view, not in a browser.
        mWebView.setWebViewClient(new WebViewClient());

        mContentView = new LinearLayout(activity);
        mContentView.addView(mWebView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void loadUrl(String url) {
        mWebView.loadUrl(url);
    }

    @Override
    protected void addJavascriptInterface(Object object, String name) {
        mWebView.addJavascriptInterface(object, name);
    }

    @Override
    public LinearLayout getMainContentView() {
        return mContentView;
    }

    @Override
    public void clearCache(boolean includeDiskFiles) {
        mWebView.clearCache(includeDiskFiles);
    }

    @Override
    public void onReload() {
        mWebView.reload();
    }

    @Override
    public void resume() {
        mWebView.onResume();
        super.resume();
    }

    @Override
    public void pause() {
        mWebView.onPause();
        super.pause();
    }

    @Override
    public void destroy() {
        super.destroy();
        mWebView.destroy();
    }
}
