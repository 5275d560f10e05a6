package com.prinetro.fire233.sdk.config;

import android.app.Activity;

import com.prinetro.fire233.MCConfigXmlParser;

/**
 * Loads res/xml/config into MCConfig.
 */
public class GamePreferences {

    public static void initialize(Activity activity) {
        new MCConfigXmlParser().parse(activity);
    }
}
