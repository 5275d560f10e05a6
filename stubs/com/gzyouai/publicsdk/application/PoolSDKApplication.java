// Stand-in for the channel SDK's Application (not served; see README): a plain Application.
package com.gzyouai.publicsdk.application;

import android.app.Application;

public class PoolSDKApplication extends Application {
}
