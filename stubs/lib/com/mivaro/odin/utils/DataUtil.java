/*
 * Stand-in for the device-id SDK's DataUtil (the SDK is not served): the odin kept on the
 * device, made once from DeviceUtil.getDeviceInfo and stored.
 */
package com.mivaro.odin.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class DataUtil {

    public static String getLocalOdin(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("odin", Context.MODE_PRIVATE);
        String odin = prefs.getString("odin", "");
        if (odin.isEmpty()) {
            odin = DeviceUtil.getDeviceInfo(context);
            prefs.edit().putString("odin", odin).apply();
        }
        return odin;
    }
}
