/*
 * Returns the device's odin value through DataUtil's local lookup.
 */
package com.mivaro.base.login.config;

import android.content.Context;

import com.mivaro.odin.utils.DataUtil;

public class DeviceUtil2 {

    public static String getOdin(Context context){
        return DataUtil.getLocalOdin(context);
    }
}
