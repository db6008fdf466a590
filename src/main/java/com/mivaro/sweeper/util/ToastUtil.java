/*
 * Shows short toasts through one shared Toast built from the application context. Each call resets
 * that Toast's text and duration, so a new message replaces the current one instead of queueing.
 */
package com.mivaro.sweeper.util;

import android.content.Context;
import android.widget.Toast;

import com.mivaro.sweeper.App;

/**
 * toast工具类
 */
public class ToastUtil {
    private static Context context = App.getAppContext();
    private static Toast toast = null;

    public static void showToast(String text) {

        if (toast == null) {
            toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
            toast.setText(text);
        } else {
            toast.setText(text);
            toast.setDuration(Toast.LENGTH_SHORT);
        }
        toast.show();

    }
}
