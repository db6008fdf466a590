/*
 * Writes error-level log lines; the one-argument form uses the tag from IotCloudSDK.getTag, and a
 * null message prints as the text null.
 */
package com.iot.cloud.sdk.util;

import android.util.Log;

import com.iot.cloud.sdk.api.IotCloudSDK;

public class LogUtils {

    public static void e(String msg) {
        e(IotCloudSDK.getTag(), msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
