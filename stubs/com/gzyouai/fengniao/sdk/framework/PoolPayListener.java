// Stand-in for the channel SDK's pay listener (not served; see README).
package com.gzyouai.fengniao.sdk.framework;

public interface PoolPayListener {
    void onPaySuccess(String data);

    void onPayFailed(String data, String errorMsg);
}
