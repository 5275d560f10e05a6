package com.prinetro.fire233.privacy;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

import com.prinetro.fire233.R;

/**
 * 隐私协议弹框. The caller finds tv_privacy_tips, btn_exit and btn_enter in it and wires them up.
 */
public class PrivacyDialog extends Dialog {

    public PrivacyDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.privacy_dialog);
        // Only the two buttons close it: back and outside taps are ignored.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }
}
