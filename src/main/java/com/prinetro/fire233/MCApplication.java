package com.prinetro.fire233;

import com.prinetro.fire233.sdk.GameBaseApplication;

/**
 * Application entry point; all start-up work is inherited from GameBaseApplication.
 */
public class MCApplication extends GameBaseApplication {

    @Override
    public void onCreate() {
        // Must run first so the base class initialises before anything added here.
        super.onCreate();
    }

}
