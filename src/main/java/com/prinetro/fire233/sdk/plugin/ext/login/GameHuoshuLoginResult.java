/*
 * Wraps a login outcome as a plugin result whose payload is a JSON string built from one of two
 * nested message types. A success message carries the login fields, and a failure message carries
 * only a code and a source tag. Each constructor serialises its message at once, so setter calls
 * made on a message afterwards do not reach the result. getPackageResultStr is overridden to
 * return the superclass's encoded data.
 */
package com.prinetro.fire233.sdk.plugin.ext.login;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.prinetro.fire233.sdk.plugin.core.GamePluginResult;

public class GameHuoshuLoginResult extends GamePluginResult {

    /**
     * Both constructors pass null as the second and third superclass arguments, and a null message
     * throws NullPointerException when toJsonString is called.
     */
    public GameHuoshuLoginResult(Status status, HGameHuoshuLoginResultData message) {
        super(status, null, null, message.toJsonString());
    }

    public GameHuoshuLoginResult(Status status, HGameHuoshuLoginFailData message) {
        super(status, null, null, message.toJsonString());
    }

    @Override
    public String getPackageResultStr() {
        return getEncodeData();
    }

    public static class HGameHuoshuLoginResultData {

        @SerializedName("openId") String openId;

        @SerializedName("serverSign") String serverSign;

        @SerializedName("code") int code;

        @SerializedName("userType") String userType;

        @SerializedName("gamechannelid") String gamechannelid;

        @SerializedName("timestamp") String timestamp;

        /**
         * jsonStr has no annotation and is not transient, so Gson writes it under the key jsonStr
         * when it is non-null; with the no-argument constructor it stays null and is skipped.
         */
        String jsonStr;

        public void setGamechannelid(String gamechannelid) {
            this.gamechannelid = gamechannelid;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public void setUserType(String userType) {
            this.userType = userType;
        }

        public void setTimestamp(String timestamp) {
            this.timestamp = timestamp;
        }

        public void setServerSign(String serverSign) {
            this.serverSign = serverSign;
        }

        public void setOpenId(String openId) {
            this.openId = openId;
        }

        public HGameHuoshuLoginResultData(String jsonStr) {
            this.jsonStr = jsonStr;
        }

        public HGameHuoshuLoginResultData() {

        }

        /**
         * A non-empty jsonStr from the constructor is returned as is and ignores every field.
         * Otherwise Gson serialises the fields, leaving out null strings by default, while the int
         * code is always written (0 if never set).
         */
        public String toJsonString() {
            if (!TextUtils.isEmpty(jsonStr)) {
                return jsonStr;
            }
            return new Gson().toJson(this, this.getClass());
        }
    }

    public static class HGameHuoshuLoginFailData {

        @SerializedName("code") int code;

        /**
         * Gson writes this under the key _from, filled from the constructor's from argument.
         */
        @SerializedName("_from") String _from;

        public HGameHuoshuLoginFailData(String from, int code) {
            this.code = code;
            this._from = from;
        }

        public String toJsonString() {
            return new Gson().toJson(this, this.getClass());
        }
    }
}
