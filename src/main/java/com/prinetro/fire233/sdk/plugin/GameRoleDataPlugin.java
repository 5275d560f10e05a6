/*
 * Turns a page request into a role-data submission. execute matches the "submitRoleData" action
 * and reads rawArgs with Gson as a RoleDataArguments. Its roleData field is itself a JSON string,
 * which submitRoleData parses a second time into a HuoshuRoleData. Those fields, together with the
 * call type, are copied into a PoolRoleInfo that is handed to PoolSdkHelper.submitRoleData.
 * pluginInitialize registers the action under the "RoleData" name.
 */
package com.prinetro.fire233.sdk.plugin;

import com.google.gson.Gson;
import com.gzyouai.fengniao.sdk.framework.PoolRoleInfo;
import com.gzyouai.fengniao.sdk.framework.PoolRoleListener;
import com.gzyouai.fengniao.sdk.framework.PoolSdkHelper;
import com.prinetro.fire233.sdk.plugin.core.GamePlugin;
import com.prinetro.fire233.sdk.plugin.core.GamePluginCallbackContext;
import com.prinetro.fire233.sdk.plugin.ext.info.HuoshuRoleData;
import com.prinetro.fire233.sdk.plugin.ext.info.RoleDataArguments;
import com.prinetro.fire233.sdk.util.LOG;

import java.util.ArrayList;

import org.json.JSONException;

/**
 * 提交角色数据插件
 */
public class GameRoleDataPlugin extends GamePlugin {

    @Override
    public void pluginInitialize() {
        ArrayList<String> actions = new ArrayList<String>();
        actions.add("submitRoleData");
        GamePluginConfig.registerAction("RoleData", actions);
    }

    @Override
    public boolean execute(String action, String rawArgs, GamePluginCallbackContext callbackContext) throws JSONException {
        LOG.i(TAG, "execute() call to unknown action:" + action + " rawArgs" + rawArgs);
        if (action.equals("submitRoleData")) {
            LOG.i(TAG, "execute() call to unknown rawArgs:" + rawArgs);
            RoleDataArguments roleDataArgument = new Gson().fromJson(rawArgs, RoleDataArguments.class);
            submitRoleData(roleDataArgument.roleData, roleDataArgument.callType);
            // Returning true as soon as the submission starts means GamePluginManager.exec sends
            // no INVALID_ACTION. callbackContext is never used, so the page gets no result for
            // this action, whatever the outcome.
            return true;
        }
        return super.execute(action, rawArgs, callbackContext);
    }

    private void submitRoleData(String roleData, String callType) {
        HuoshuRoleData data = new Gson().fromJson(roleData, HuoshuRoleData.class);
        LOG.i(TAG, "submitRoleData1:" + data);

        PoolRoleInfo huoshuRoleInfo = new PoolRoleInfo();
        huoshuRoleInfo.setRoleID(data.roleID);
        huoshuRoleInfo.setRoleLevel(data.roleLevel);
        huoshuRoleInfo.setRoleSex(data.roleSex);
        huoshuRoleInfo.setRoleName(data.roleName);
        huoshuRoleInfo.setServerID(data.serverID);
        huoshuRoleInfo.setServerName(data.serverName);
        huoshuRoleInfo.setCustom(data.custom);
        // Long.valueOf boxes the creation and change times for these setters. If the field is a
        // string that is not a whole number, it throws NumberFormatException, which
        // GamePluginManager.exec reports as ERROR only when a callback name is set.
        huoshuRoleInfo.setRoleCTime(Long.valueOf(data.roleCTime));
        huoshuRoleInfo.setPartyName(data.partyName);
        huoshuRoleInfo.setRoleType(data.roleType);
        huoshuRoleInfo.setRoleChangeTime(Long.valueOf(data.roleChangeTime));
        huoshuRoleInfo.setVipLevel(data.vipLevel);
        huoshuRoleInfo.setDiamond(data.diamond);
        huoshuRoleInfo.setMoneyType(data.moneyType);
        huoshuRoleInfo.setCallType(callType);

        // Only success is handled: the listener logs the reply and prints it to standard output,
        // and nothing is passed back to the page.
        PoolSdkHelper.submitRoleData(huoshuRoleInfo,  new PoolRoleListener() {
            @Override
            public void onRoleDataSuccess(String data) {
                LOG.i(TAG, "submitRoleData onRoleDataSuccess:" + data);
                System.out.println("提交角色数据成功  = " + data);
            }
        });
    }
}
