// Stand-in for the channel SDK's listener of the same name (not served; see README).
package com.gzyouai.fengniao.sdk.framework;

public interface PoolLogoutListener {
    void onLogoutSuccess();
}
