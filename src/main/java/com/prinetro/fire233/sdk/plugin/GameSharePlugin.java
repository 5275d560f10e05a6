package com.prinetro.fire233.sdk.plugin;

import android.content.Intent;
import android.text.TextUtils;

import com.prinetro.fire233.sdk.plugin.core.GamePlugin;
import com.prinetro.fire233.sdk.plugin.core.GamePluginCallbackContext;
import com.prinetro.fire233.sdk.util.LOG;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分享插件：通过系统分享面板分享页面的文字和链接
 */
public class GameSharePlugin extends GamePlugin {

    @Override
    public void pluginInitialize()
    {
        ArrayList<String> actions = new ArrayList<String>();
        actions.add("showShareView");
        GamePluginConfig.registerAction("Share", actions);
    }

    @Override
    public boolean execute(String action, String rawArgs, GamePluginCallbackContext callback) throws JSONException {
        if (action.equals("showShareView")) {
            LOG.i(TAG, "showShareView:" + rawArgs);
            showShareView(rawArgs);
            // No callback name is set and no result is sent. Returning true only marks the action
            // as handled.
            return true;
        }
        return super.execute(action, rawArgs, callback);
    }

    private void showShareView(String rawArgs) {
        String text;
        String link;
        try {
            JSONObject data = new JSONObject(rawArgs);
            // optString gives "" for a missing key, so {"text":"hi"} shares "hi" alone.
            text = data.optString("text");
            link = data.optString("link");
        } catch (JSONException e) {
            // 不是JSON时整体作为文字
            text = rawArgs;
            link = "";
        }
        String content = TextUtils.isEmpty(link) ? text : text + " " + link;

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, content);
        // A null title gives the chooser its default heading.
        mActivityInterface.getActivity().startActivity(Intent.createChooser(intent, null));
    }
}
