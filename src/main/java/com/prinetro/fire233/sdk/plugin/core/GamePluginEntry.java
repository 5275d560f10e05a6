package com.prinetro.fire233.sdk.plugin.core;

/**
 * A plugin registered under a service name: its class, whether it starts with the page, and
 * its instance once one is given.
 */
public class GamePluginEntry {
    public final String service;
    public final String pluginClass;
    public final boolean onLoad;
    /**
     * This is the only mutable field. It stays null until an instance is assigned.
     */
    public GamePlugin plugin;

    public GamePluginEntry(String service, String pluginClass, boolean onLoad) {
        this.service = service;
        this.pluginClass = pluginClass;
        this.onLoad = onLoad;
    }
}
