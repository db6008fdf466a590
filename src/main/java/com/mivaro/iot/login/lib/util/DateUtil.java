/*
 * Reads the wall clock in milliseconds and formats a millisecond time as text in the device's
 * default time zone.
 */
package com.mivaro.iot.login.lib.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间文本
 */
public class DateUtil {

    public static long getCurrentTime() {
        return System.currentTimeMillis();
    }

    /**
     * 形如 2024-01-31 08:05:09
     */
    public static String formatDate2(long time) {
        // A new formatter per call, so no SimpleDateFormat instance is ever shared between
        // threads.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(time));
    }
}
