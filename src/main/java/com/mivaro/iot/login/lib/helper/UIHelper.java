/*
 * Static pass-through that answers connectivity queries by delegating straight to
 * NetWorkUtil.isNetworkConnected.
 */
package com.mivaro.iot.login.lib.helper;

import android.content.Context;

import com.mivaro.iot.login.lib.util.NetWorkUtil;

public class UIHelper {

    public static boolean isNetworkConnected(Context context) {
        return NetWorkUtil.isNetworkConnected(context);
    }
}
