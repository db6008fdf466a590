/*
 * Stand-in for the log helper of the JPush example code (com.jpush.Logger2), which no registry
 * serves. Not that code: it writes to the Android log.
 */
package com.jpush;

import android.util.Log;

public class Logger2 {

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
