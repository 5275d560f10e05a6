/*
 * Runs the parent application's startup, loads the msaoaidsec native library, then sets up the
 * global ImageLoader with a default configuration built from this application.
 */
package com.prinetro.fire233.sdk;

import com.gzyouai.publicsdk.application.PoolSDKApplication;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class GameBaseApplication extends PoolSDKApplication{
    @Override
    public void onCreate() {
        super.onCreate();
        System.loadLibrary("msaoaidsec");
        ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(this).build();
        ImageLoader.getInstance().init(configuration);
    }
}
