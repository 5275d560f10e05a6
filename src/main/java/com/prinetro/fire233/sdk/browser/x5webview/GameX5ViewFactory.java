package com.prinetro.fire233.sdk.browser.x5webview;

import android.app.Activity;

import com.prinetro.fire233.sdk.browser.base.GameBaseFactory;
import com.prinetro.fire233.sdk.browser.base.GameWebView;

public class GameX5ViewFactory extends GameBaseFactory {

    public GameX5ViewFactory(Activity context) {
        super(context);
    }

    @Override
    public GameWebView createWebView(HGameCoreType type, boolean isSubView) {
        return new GameX5WebView(mContext, this);
    }
}
