package com.prinetro.fire233.sdk.model;

import com.google.gson.annotations.SerializedName;

/**
 * A home-screen shortcut that the page asks for.
 */
public class ShortCutData {
    @SerializedName("name") public String name;
    @SerializedName("url") public String url;
    @SerializedName("logoUrl") public String logoUrl;
}
