package com.prinetro.fire233.sdk.plugin;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The actions that each plugin serves to the page, by service name.
 */
public class GamePluginConfig {

    /**
     * A LinkedHashMap keeps the services in the order the plugins registered them.
     */
    private static final LinkedHashMap<String, ArrayList<String>> sActions = new LinkedHashMap<String, ArrayList<String>>();

    public static synchronized void registerAction(String service, ArrayList<String> actions) {
        // Registering a service again replaces its earlier list. The list is stored by reference,
        // so later changes to it are reported too.
        sActions.put(service, actions);
    }

    /**
     * For example {"App":["backToApp",...],"Login":["showLoginView"]}.
     */
    public static synchronized String getActiveActions() {
        JSONObject json = new JSONObject();
        for (String service : sActions.keySet()) {
            try {
                json.put(service, new JSONArray(sActions.get(service)));
            } catch (org.json.JSONException e) {
                // A service that can't be added is left out, and the others are still returned.
                e.printStackTrace();
            }
        }
        return json.toString();
    }
}
