/*
 * Holds the reply that Gson fills from the "code" and "msg" keys, plus two nested request shapes
 * for sending device data. Input builds a URL-encoded form body that carries "info" only after
 * setInfo has been called, because inputMap records which fields were set. DeviceInforRequest is a
 * flat set of string fields that Gson serializes under short keys, with no such tracking.
 */
package com.prinetro.fire233.sdk.model;

import com.google.gson.annotations.SerializedName;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;

public class DeviceInfo {

    /**
     * Gson builds this class through its implicit no-arg constructor, so 0 and "" remain when the
     * reply lacks the key.
     */
    @SerializedName("code")
    public int code = 0;

    @SerializedName("msg")
    public String message = "";

    public int getCode()
    {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }


    public String getMessage()
    {
        return message;
    }

    public void setMessage(String message)
    {
        this.message = message;
    }
    /**
     * 设备信息提交
     *
     */
    static public class Input implements InputBuilder {
        /**
         * Acts as a set of field names assigned through setters. Only the keys are read, and the
         * value 1 is just a marker.
         */
        private HashMap<String, Integer> inputMap = new HashMap<String, Integer>();

        @SerializedName("info")
        public String info = "";

        public HttpEntity buildEntity() throws UnsupportedEncodingException {
            // Passing null is accepted because the overload builds the body only from this
            // object's own fields.
            return buildEntity(null);
        }

        public void setInfo(String name) {
            this.info = name;
            // The marker is what makes buildEntity include "info". Assigning the public field
            // directly leaves it out of the body.
            inputMap.put("info", 1);
        }

        public HttpEntity buildEntity(ArrayList<NameValueObj> localPairs) throws UnsupportedEncodingException {
            // If setInfo was never called, the list stays empty and the entity has an empty body.
            List<NameValuePair> ls = new LinkedList<>();
            if (inputMap.containsKey("info"))
                ls.add(new BasicNameValuePair("info", info));

            // Values are percent-encoded as UTF-8, so an info of "a b" is sent as "info=a+b".
            return new UrlEncodedFormEntity(ls, "utf-8");
        }
    }

    /**
     * Nothing records which fields were set here, so all ten are serialized and unset ones go out
     * as empty strings.
     */
    static public class DeviceInforRequest {
        @SerializedName("nt")
        public String network = "";

        @SerializedName("im")
        public String imei = "";

        @SerializedName("mac")
        public String mac = "";

        @SerializedName("id")
        public String id = "";

        @SerializedName("ver")
        public String ver = "";

        @SerializedName("info")
        public String info = "";

        /**
         * The traffic figure is sent as text under the key "tfc", not as a number.
         */
        @SerializedName("tfc")
        public String lastTrafficBytes = "";

        @SerializedName("idmd5")
        public String id_md5 = "";

        @SerializedName("pt")
        public String pt = "";

        @SerializedName("appid")
        public String appid = "";


        public void setNetwork(String s) {
            this.network = s;
        }

        public void setImei(String s) {
            this.imei = s;
        }

        public void setMac(String s) {
            this.mac = s;
        }

        public void setId(String s) {
            this.id = s;
        }

        public void setVer(String s) {
            this.ver = s;
        }

        public void setInfo(String s) {
            this.info = s;
        }

        public void setIdMd5(String s) {
            this.id_md5 = s;
        }

        public void setLastTrafficBytes(String s) {
            this.lastTrafficBytes = s;
        }

        public void setApp_id(String s) {
            this.appid = s;
        }
        public void setPt(String s) {
            this.pt = s;
        }

    }
}
