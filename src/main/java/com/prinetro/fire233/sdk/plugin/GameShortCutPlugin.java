package com.prinetro.fire233.sdk.plugin;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.view.View;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.prinetro.fire233.sdk.model.ShortCutData;
import com.prinetro.fire233.sdk.plugin.core.GamePlugin;
import com.prinetro.fire233.sdk.plugin.core.GamePluginCallbackContext;
import com.prinetro.fire233.sdk.util.LOG;

import java.util.ArrayList;

import org.json.JSONException;

/**
 * 桌面快捷方式插件
 */
public class GameShortCutPlugin extends GamePlugin {

    @Override
    public void pluginInitialize()
    {
        ArrayList<String> actions = new ArrayList<String>();
        actions.add("createShortCut");
        GamePluginConfig.registerAction("ShortCut", actions);
    }

    @Override
    public boolean execute(String action, String rawArgs, GamePluginCallbackContext callback) throws JSONException {
        if (action.equals("createShortCut")) {
            LOG.i(TAG, "createShortCut:" + rawArgs);
            // Missing fields stay null. Malformed JSON throws Gson's unchecked
            // JsonSyntaxException, not JSONException.
            ShortCutData data = new Gson().fromJson(rawArgs, ShortCutData.class);
            createShortCut(data);
            return true;
        }
        return super.execute(action, rawArgs, callback);
    }

    // 先加载图标，完成后再创建快捷方式
    private void createShortCut(final ShortCutData data) {
        // The load is asynchronous, so execute returns true before any shortcut exists. Only a
        // completed load pins a shortcut; a failed or cancelled load creates none and reports
        // nothing.
        ImageLoader.getInstance().loadImage(data.logoUrl, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                pinShortCut(data, loadedImage);
            }
        });
    }

    private void pinShortCut(ShortCutData data, Bitmap logo) {
        Activity activity = mActivityInterface.getActivity();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(data.url));
        // The URL doubles as the shortcut id, so pinning the same URL again refers to the same
        // shortcut.
        ShortcutInfo info = new ShortcutInfo.Builder(activity, data.url)
                .setShortLabel(data.name)
                .setIcon(Icon.createWithBitmap(logo))
                .setIntent(intent)
                .build();
        ShortcutManager shortcutManager = activity.getSystemService(ShortcutManager.class);
        // This needs API 26. It returns false when the launcher can't pin; true only means the
        // request was made, and the user still confirms it.
        boolean requested = shortcutManager.requestPinShortcut(info, null);
        LOG.i(TAG, "requestPinShortcut:" + requested);
    }
}
