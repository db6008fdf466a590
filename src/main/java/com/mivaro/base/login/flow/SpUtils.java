/*
 * Reads and writes strings in the module's private preference file; writes use apply, so reads see
 * them at once while the disk write finishes in the background.
 */
package com.mivaro.base.login.flow;

import android.content.Context;

/**
 * 登录模块的本地存储（历史账号、历史手机号）
 */
public class SpUtils {

    private static final String NAME = "sn_login";

    public static String getString(Context context, String key, String defValue) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getString(key, defValue);
    }

    public static void putString(Context context, String key, String value) {
        context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
