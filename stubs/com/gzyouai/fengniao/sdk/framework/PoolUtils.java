// Stand-in for the channel SDK's utilities (not served; see README).
package com.gzyouai.fengniao.sdk.framework;

public class PoolUtils {
    /** The channel's id, such as "a12_g34", from the system property poolsdk.channelId (empty by default). */
    public static String getChannelId() {
        return System.getProperty("poolsdk.channelId", "");
    }
}
