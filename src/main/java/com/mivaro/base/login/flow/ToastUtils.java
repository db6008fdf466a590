/*
 * Shows a short toast; a null context, or a null or empty message, shows nothing instead of
 * failing.
 */
package com.mivaro.base.login.flow;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * 短提示；没有文字时不弹出
 */
public class ToastUtils {

    public static void show(Context context, String msg) {
        if (context == null || TextUtils.isEmpty(msg)) {
            return;
        }
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
