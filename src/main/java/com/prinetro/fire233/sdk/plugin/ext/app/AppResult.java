package com.prinetro.fire233.sdk.plugin.ext.app;

import com.prinetro.fire233.sdk.plugin.core.GamePluginResult;

/**
 * An app event for the page: its packaged string is the plain message, so hdJsConn.online('wifi')
 * or, with no message, hdJsConn.menuButton().
 */
public class AppResult extends GamePluginResult {

    /**
     * The message is kept here because the base class's field is private.
     */
    private final String message;

    public AppResult(Status status, String message) {
        super(status, null, message, null);
        this.message = message;
    }

    @Override
    public String getPackageResultStr() {
        // Unlike the base class, the message is returned unencoded. It is null when there is no
        // message.
        return message;
    }
}
