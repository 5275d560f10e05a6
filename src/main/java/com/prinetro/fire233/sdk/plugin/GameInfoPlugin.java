package com.prinetro.fire233.sdk.plugin;

import com.prinetro.fire233.MCConfig;
import com.prinetro.fire233.sdk.plugin.core.GamePlugin;
import com.prinetro.fire233.sdk.plugin.core.GamePluginCallbackContext;
import com.prinetro.fire233.sdk.util.LOG;

import java.util.ArrayList;

import org.json.JSONException;

/**
 * 数据配置插件：保存页面传来的游戏与页面信息
 */
public class GameInfoPlugin extends GamePlugin {

    @Override
    public void pluginInitialize()
    {
        ArrayList<String> actions = new ArrayList<String>();
        actions.add("gameInfo");
        actions.add("pageInfo");
        GamePluginConfig.registerAction("Info", actions);
    }

    @Override
    public boolean execute(String action, String rawArgs, GamePluginCallbackContext callback) throws JSONException {
        LOG.i(TAG, "execute action:" + action + " rawArgs:" + rawArgs);
        if (action.equals("gameInfo")) {
            MCConfig.getInstance().setPref("gameInfo", rawArgs);
            return true;
        } else if (action.equals("pageInfo")) {
            MCConfig.getInstance().setPref("pageInfo", rawArgs);
            return true;
        }
        return super.execute(action, rawArgs, callback);
    }
}
