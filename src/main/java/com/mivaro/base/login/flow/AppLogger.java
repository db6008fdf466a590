/*
 * Thin wrappers over android.util.Log: log and info both write at info level, debug at debug level
 * and logError at error level, and a null message prints as null.
 */
package com.mivaro.base.login.flow;

import android.util.Log;

/**
 * 登录模块日志输出
 */
public class AppLogger {

    public static void log(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void info(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void logError(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
