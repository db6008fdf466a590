/*
 * Forwards to android.util.Log at debug, info and error level, optionally with a throwable;
 * String.valueOf keeps a null message from reaching Log, which rejects one.
 */
package com.mivaro.iot.login.lib.util;

import android.util.Log;

/**
 * 日志；消息为 null 时记为 "null"
 */
public class LogX {

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(tag, String.valueOf(msg), tr);
    }
}
