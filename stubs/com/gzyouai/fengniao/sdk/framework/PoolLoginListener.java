// Stand-in for the channel SDK's login listener (not served; see README).
package com.gzyouai.fengniao.sdk.framework;

public interface PoolLoginListener {
    void onLoginSuccess(PoolLoginInfo info);

    void onLoginFailed(String errorMsg);
}
