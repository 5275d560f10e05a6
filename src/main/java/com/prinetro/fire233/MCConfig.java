package com.prinetro.fire233;

import com.gzyouai.fengniao.sdk.framework.PoolSdkHelper;

import java.util.HashMap;

/**
 * Process-wide configuration filled from the "config" XML resource by MCConfigXmlParser and read
 * by the rest of the app.
 */
public class MCConfig {

    private static MCConfig mInstance;
    /**
     * 当前游戏的名字
     */
    private String mcName;
    /**
     * 当前显示的游戏版本
     */
    private String mcVersion;
    private String mcDescription;
    /**
     * APP的版本
     */
    private String mcAppVersion;
    /**
     * 游戏ID
     */
    private String mcGameId;
    /**
     * APPID
     */
    private String mcAppId;
    /**
     * 默认加载首页的地址
     */
    private String mcIndexUrl;
    /**
     * 加载类型
     */
    private String mcCoreType;

    public static final String MC_CORE_TYPE_NORMAL = "webview"; // 使用系统自带的内置浏览器
    public static final String MC_CORE_TYPE_XWALK = "xwalk";
    private String iconName;
    private String mcOpenGameType;
    public static final String MC_OPEN_GAME_TYPE_NORMAL = "webview";
    public static final String MC_OPEN_GAME_TYPE_XWALK = "xwalk";
    public static final String MC_OPEN_GAME_TYPE_X5 = "x5";
    private String iconType;
    private String iconSuffix;

    /**
     * Keys are always stored lower-cased by setPref, so lookups through the getters are
     * case-insensitive. Writing to this map directly skips that rule.
     */
    public HashMap<String,String> prefs = new HashMap<String, String>();
    private HashMap<String,MCShareItem> sharePrefs = new HashMap<String, MCShareItem>();
    private HashMap<String,MCPayItem> payPrefs = new HashMap<String, MCPayItem>();

    private MCConfig() {
    }

    /**
     * Lazily creates the single instance on first call, with no locking, so the first call should
     * happen on one thread.
     */
    public static MCConfig getInstance() {
        if (mInstance == null) {
            mInstance = new MCConfig();
        }
        return mInstance;
    }

    public String getMcName() {
        return mcName;
    }

    public void setMcName(String name) {
        this.mcName = name;
    }

    public String getMcVersion() {
        return mcVersion;
    }

    public void setMcVersion(String version) {
        this.mcVersion = version;
    }

    public String getMcDescription() {
        return mcDescription;
    }

    public void setMcDescription(String description) {
        this.mcDescription = description;
    }

    public String getMcAppVersion() {
        return mcAppVersion;
    }

    public void setMcAppVersion(String appVersion) {
        this.mcAppVersion = appVersion;
    }

    public String getMcGameId() {
        return mcGameId;
    }

    public void setMcGameId(String gameId) {
        this.mcGameId = gameId;
    }

    public String getMcAppId() {
        return mcAppId;
    }

    public void setMcAppId(String appId) {
        this.mcAppId = appId;
    }

    /**
     * Replaces "{gamechannelid}" with the SDK's current channel id and stores the result back, so
     * only the first call sees the placeholder. Later calls return that stored value even if the
     * channel id changes. Throws if no index url has been set.
     */
    public String getMcIndexUrl() {
        String channelId = PoolSdkHelper.getGameChannelId();

        mcIndexUrl = mcIndexUrl.replace("{gamechannelid}",channelId);
        return mcIndexUrl;
    }

    public void setMcIndexUrl(String indexurl) {
        this.mcIndexUrl = indexurl;
    }

    public String getMcCoreType() {
        return mcCoreType;
    }

    public void setMcCoreType(String type) {
        this.mcCoreType = type;
    }

    public String getIconName() {
        return iconName;
    }

    public void setIconName(String iconName) {
        this.iconName = iconName;
    }

    public String getMcOpenGameType() {
        return mcOpenGameType;
    }

    public void setMcOpenGameType(String mcOpenGameType) {
        this.mcOpenGameType = mcOpenGameType;
    }

    public String getIconType() {
        return iconType;
    }

    public void setIconType(String iconType) {
        this.iconType = iconType;
    }

    public String getIconSuffix() {
        return iconSuffix;
    }

    public void setIconSuffix(String iconSuffix) {
        this.iconSuffix = iconSuffix;
    }


    public HashMap<String, MCShareItem> getSharePrefs() {
        return sharePrefs;
    }

    public HashMap<String, MCPayItem> getPayPrefs() {
        return payPrefs;
    }

    /**
     * Items are keyed by name, so a second item with the same name replaces the first. A null name
     * is accepted by HashMap as an ordinary key.
     */
    public void addShareItem(MCShareItem item){
        if(sharePrefs != null){
            sharePrefs.put(item.getName(),item);
        }
    }

    public MCShareItem getShareItem(String name){
        if(sharePrefs != null){
            MCShareItem item = sharePrefs.get(name);
            return item;
        }
        return null;
    }

    /**
     * Same keying as share items: the last pay item parsed for a name wins.
     */
    public void addPayItem(MCPayItem item){
        if(payPrefs != null){
            payPrefs.put(item.getName(),item);
        }
    }

    public MCPayItem getPayItem(String name){
        if(payPrefs != null){
            MCPayItem item = payPrefs.get(name);
            return item;
        }
        return null;
    }


    /**
     * All typed values are stored as their String form and parsed back by the matching getter.
     */
    public void setPref(String key, boolean value) {
        setPref(key, String.valueOf(value));
    }

    public void setPref(String key, int value) {
        setPref(key, String.valueOf(value));
    }

    public void setPref(String key, double value) {
        setPref(key, String.valueOf(value));
    }

    public void setPref(String key, String value) {
        prefs.put(key.toLowerCase(),value);
    }


    /**
     * A missing key or a stored null returns the default. Any stored text other than "true"
     * (ignoring case) reads as false.
     */
    public boolean getBoolean(String key, boolean defaultValue) {
        String key1 = key.toLowerCase();
        String value = prefs.get(key1);
        if (value != null) {
            return Boolean.parseBoolean(value);
        } else {
            return defaultValue;
        }
    }

    /**
     * Throws NumberFormatException when the stored text is not an integer. The default is used
     * only when the key is absent.
     */
    public int getInt(String key, int defaultValue) {
        String key1 = key.toLowerCase();
        String value = prefs.get(key1);
        if (value != null) {
            return Integer.parseInt(value);
        } else {
            return defaultValue;
        }
    }

    /**
     * Same rule as getInt: unparsable text throws instead of falling back to the default.
     */
    public double getDouble(String key, double defaultValue) {
        String key1 = key.toLowerCase();
        String value = prefs.get(key1);
        if (value != null) {
            return Double.parseDouble(value);
        } else {
            return defaultValue;
        }
    }

    public String getString(String key, String defaultValue) {
        String key1 = key.toLowerCase();
        String value = prefs.get(key1);
        if (value != null) {
            return value;
        } else {
            return defaultValue;
        }
    }



    /**
     * Immutable share settings for one named entry from a <share> tag.
     */
    public static class MCShareItem {
        private String name;
        private String id;
        private String key;
        private String callback;
        private String scope;

        public MCShareItem(String mname,String mid,String mkey,String mcallback,String mscope){
            name = mname;
            id = mid;
            key = mkey;
            callback = mcallback;
            scope = mscope;
        }

        public String getName() {
            return name;
        }

        public String getId() {
            return id;
        }

        public String getKey() {
            return key;
        }

        public String getCallback() {
            return callback;
        }

        public String getScope() {
            return scope;
        }
    }

    /**
     * Immutable pay settings for one named entry from a <pay> tag.
     */
    public static class MCPayItem {
        private String name;
        private String id;
        private String key;
        private String scope;

        public MCPayItem(String mname,String mid,String mkey,String mscope){
            name = mname;
            id = mid;
            key = mkey;
            scope = mscope;
        }

        public String getName() {
            return name;
        }

        public String getId() {
            return id;
        }

        public String getKey() {
            return key;
        }

        public String getScope() {
            return scope;
        }
    }
}
