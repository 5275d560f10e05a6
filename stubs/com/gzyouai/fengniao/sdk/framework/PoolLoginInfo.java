// Stand-in for the channel SDK's login result (not served; see README).
package com.gzyouai.fengniao.sdk.framework;

public class PoolLoginInfo {
    private final String openId;
    private final String timestamp;

    PoolLoginInfo(String openId, String timestamp) {
        this.openId = openId;
        this.timestamp = timestamp;
    }

    public String getOpenID() {
        return openId;
    }

    public String getUserType() {
        return "0";
    }

    public String getTimestamp() {
        return timestamp;
    }

    /** The stand-in has no server to sign for it. */
    public String getServerSign() {
        return "";
    }
}
