package com.prinetro.fire233.sdk.plugin.core;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A plugin's answer to the page. It travels inside cb('...'), so it is URI-encoded: the page
 * reads it back with decodeURIComponent.
 */
public class GamePluginResult {

    public enum Status {
        SUCCESS,
        ERROR,
        CANCEL,
        CLASS_NOT_FOUND_EXCEPTION,
        INVALID_ACTION,
        JSON_EXCEPTION
    }

    public static final int RESULT_CODE_SUCCESS = 0;
    public static final int RESULT_CODE_FAIL = 1;
    public static final int RESULT_CODE_CANCEL = 2;

    private final Status status;
    private final String result;
    private final String message;
    private final String data;

    public GamePluginResult(Status status) {
        // Here result is the status name, for example "ERROR", and message and data are null.
        this(status, status.name(), null, null);
    }

    public GamePluginResult(Status status, String result, String message, String data) {
        this.status = status;
        this.result = result;
        this.message = message;
        this.data = data;
    }

    public Status getStatus() {
        return status;
    }

    public String getEncodeData() {
        return encode(data);
    }

    /**
     * result, message and data as one JSON object, encoded like the data.
     */
    public String getPackageResultStr() {
        try {
            JSONObject json = new JSONObject();
            json.put("result", result);
            json.put("message", message);
            // JSONObject.put with a null value removes the key, so a null message or data is
            // absent from the object.
            json.put("data", data);
            return encode(json.toString());
        } catch (JSONException e) {
            // On failure the page receives an empty string rather than an error.
            return "";
        }
    }

    protected static String encode(String text) {
        if (text == null) {
            // A null input gives "" so that a result with no data still produces a string.
            return "";
        }
        try {
            // URLEncoder writes a space as "+", which decodeURIComponent leaves unchanged. For
            // example, "a b&c" becomes "a%20b%26c" and reads back as "a b&c".
            return URLEncoder.encode(text, "UTF-8").replace("+", "%20");
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }
}
