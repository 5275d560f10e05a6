package com.prinetro.fire233.sdk.plugin;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.prinetro.fire233.MCConfig;
import com.prinetro.fire233.MicroClientManager;
import com.prinetro.fire233.download.DownloadFileProvider;
import com.prinetro.fire233.download.DownloadService;
import com.prinetro.fire233.sdk.browser.base.GameBaseFactory;
import com.prinetro.fire233.sdk.model.DeviceInfo;
import com.prinetro.fire233.sdk.plugin.core.GamePlugin;
import com.prinetro.fire233.sdk.plugin.core.GamePluginCallbackContext;
import com.prinetro.fire233.sdk.plugin.core.GamePluginResult;
import com.prinetro.fire233.sdk.util.CommonUtils;
import com.prinetro.fire233.sdk.util.LOG;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微端插件
 */
public class GameMCPlugin extends GamePlugin {
    public final static String XWALK_CORE_CALL_BACK = "isMicroClientXWalkCoreCallback";
    // 下载的微端安装包，放在应用的files目录
    private final static String MICRO_CLIENT_FILE = "microclient.apk";

    @Override
    public void pluginInitialize()
    {
        ArrayList<String> actions = new ArrayList<String>();
        actions.add("getMicroClientInfo");
        actions.add("onUpdateMicroClient");
        actions.add("onClearMicroClientCache");
        actions.add("onInstallMicroClient");
        actions.add("isMicroClientXWalkCore");
        actions.add("getUmengToken");
        actions.add("isSupportForceLogin");
        actions.add("getDeviceInfo");
        actions.add("getInstalledApp");
        GamePluginConfig.registerAction("MC", actions);
    }

    @Override
    public boolean execute(String action, String rawArgs, GamePluginCallbackContext callback) throws JSONException {
        LOG.i(TAG, "execute action:" + action + " rawArgs:" + rawArgs);
        if (action.equals("onUpdateMicroClient")) {
            updateMicroClient(rawArgs);
            return true;
        } else if (action.equals("onClearMicroClientCache")) {
            clearMicroClientCache(Boolean.parseBoolean(rawArgs));
            return true;
        } else if (action.equals("onInstallMicroClient")) {
            installMicroClient();
            return true;
        } else if (action.equals("isMicroClientXWalkCore")) {
            callback.setCallbackName(XWALK_CORE_CALL_BACK);
            GamePluginResult result = new GamePluginResult(GamePluginResult.Status.SUCCESS, "success", "",
                    String.valueOf(isXWalkCore()));
            callback.sendPluginResult(result);
            return true;
        }
        return super.execute(action, rawArgs, callback);
    }

    @Override
    public Object syncExecute(String action, String rawArgs, GamePluginCallbackContext callback) throws JSONException {
        if (action.equals("getMicroClientInfo")) {
            return getMicroClientInfo();
        } else if (action.equals("getUmengToken")) {
            return MCConfig.getInstance().getString("umengToken", "");
        } else if (action.equals("isSupportForceLogin")) {
            return String.valueOf(MCConfig.getInstance().getBoolean("isSupportForceLogin", false));
        } else if (action.equals("getDeviceInfo")) {
            return getDeviceInfo();
        } else if (action.equals("getInstalledApp")) {
            return getInstalledApp();
        }
        return super.syncExecute(action, rawArgs, callback);
    }

    @Override
    public Object onMessage(String action, Object message) {
        // GameBaseActivity.loadUrl发出的上报消息；返回null，其他插件仍会收到
        if (action.equals("reportDeviceInfo")) {
            report(getDeviceInfo());
        } else if (action.equals("reportInstallapp")) {
            report(getInstalledApp());
        }
        return super.onMessage(action, message);
    }

    private String getMicroClientInfo() throws JSONException {
        MCConfig config = MCConfig.getInstance();
        PackageInfo packageInfo = getPackageInfo();
        JSONObject info = new JSONObject();
        if (packageInfo != null) {
            info.put("versionName", packageInfo.versionName);
            info.put("versionCode", packageInfo.versionCode);
        }
        info.put("name", config.getMcName());
        info.put("appVersion", config.getMcAppVersion());
        info.put("gameId", config.getMcGameId());
        info.put("appId", config.getMcAppId());
        return info.toString();
    }

    private PackageInfo getPackageInfo() {
        Activity activity = mActivityInterface.getActivity();
        try {
            return activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    private File getMicroClientFile() {
        return new File(mActivityInterface.getActivity().getFilesDir(), MICRO_CLIENT_FILE);
    }

    // 下载进度由DownloadService通过EventBus发出
    private void updateMicroClient(String url) {
        new DownloadService(url, getMicroClientFile(), false).start();
    }

    private void clearMicroClientCache(boolean isClear) {
        if (isClear) {
            // WebView须在UI线程调用
            mActivityInterface.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mWebView.clearCache(true);
                }
            });
        }
    }

    private void installMicroClient() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(DownloadFileProvider.getUri(getMicroClientFile()), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        mActivityInterface.getActivity().startActivity(intent);
    }

    private boolean isXWalkCore() {
        return MCConfig.MC_CORE_TYPE_XWALK.equals(MicroClientManager.getBaseFileName());
    }

    private String getDeviceInfo() {
        Activity activity = mActivityInterface.getActivity();
        PackageInfo packageInfo = getPackageInfo();
        DeviceInfo.DeviceInforRequest request = new DeviceInfo.DeviceInforRequest();
        request.setNetwork(CommonUtils.getNetworkType(activity));
        request.setImei(GameBaseFactory.getImei(activity));
        request.setId(CommonUtils.getAndroidID(activity));
        if (packageInfo != null) {
            request.setVer(packageInfo.versionName);
        }
        request.setApp_id(MCConfig.getInstance().getMcAppId());
        return new Gson().toJson(request);
    }

    private String getInstalledApp() {
        JSONArray apps = new JSONArray();
        for (PackageInfo info : mActivityInterface.getActivity().getPackageManager().getInstalledPackages(0)) {
            apps.put(info.packageName);
        }
        return apps.toString();
    }

    // 在子线程把信息POST到配置的上报地址
    private void report(final String info) {
        final String reportUrl = MCConfig.getInstance().getString("reportUrl", "");
        if (TextUtils.isEmpty(reportUrl)) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {
                    DeviceInfo.Input input = new DeviceInfo.Input();
                    input.setInfo(info);
                    HttpEntity entity = input.buildEntity();

                    connection = (HttpURLConnection) new URL(reportUrl).openConnection();
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", entity.getContentType().getValue());
                    OutputStream outputStream = connection.getOutputStream();
                    entity.writeTo(outputStream);
                    outputStream.close();

                    InputStream inputStream = connection.getInputStream();
                    ByteArrayOutputStream body = new ByteArrayOutputStream();
                    byte[] buffer = new byte[1024];
                    int len;
                    while ((len = inputStream.read(buffer)) != -1) {
                        body.write(buffer, 0, len);
                    }
                    inputStream.close();

                    DeviceInfo reply = new Gson().fromJson(body.toString("UTF-8"), DeviceInfo.class);
                    LOG.i(TAG, "report reply code:" + reply.getCode() + " msg:" + reply.getMessage());
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        }).start();
    }
}
