/*
 * Converts clean-schedule repeat masks between strings of '0'/'1' characters and Boolean lists,
 * turns a mask into a localized description of the days it covers, and converts between
 * millisecond values and "HH:mm" text. The describe methods index the week_items array by
 * character position, so position i of a mask is described by weekItems[i]. formatTime shifts a
 * timestamp by the device's whole-hour zone offset before reducing it to a time of day.
 * parseTimeToday adds the parsed hours and minutes to the start of the current day counted in UTC,
 * with no zone shift.
 */
package com.mivaro.sweeper.util;

import com.mivaro.sweeper.App;
import com.mivaro.sweeper.R;
import com.mivaro.sweeper.bean.CleanClockKey;

import java.util.ArrayList;
import java.util.List;

/**
 * 时钟工具类.
 */
public class CleanClockUtils implements CleanClockKey{
    /**
     * Loaded when the class initializes; both describe methods reload it on every call, so they
     * use the resources current at call time.
     */
    private static String[] weekItems = App.getAppContext().getResources()
            .getStringArray(R.array.week_items);
    public static String[] cleanModeItems =  App.getAppContext().getResources()
            .getStringArray(R.array.clean_mode_items);

    /**
     * Set at class initialization and refreshed by every formatTime call with applyRegion true.
     */
    private static int timeRegion = TimeFormatter.getTimeZoneHours();

    /**
     * Index 0 is the false character and index 1 the true character for the mask strings.
     */
    private static final char[] bitChars = {'0', '1'};

    /**
     * 将布尔值字符串转换成布尔类型集合.
     *
     * @param s 布尔值字符串
     * @return 布尔类型集合
     */
    public static List<Boolean> toBooleanList(String s) {
        List<Boolean> list = new ArrayList<>();
        char[] array = s.toCharArray();
        for (int i = 0; i < array.length; i++) {
            // Only '0' maps to false; any other character, not just '1', becomes true, so "0x1"
            // gives [false, true, true].
            if (array[i] == bitChars[0]) {
                list.add(false);
            } else {
                list.add(true);
            }
        }
        return list;
    }

    /**
     * 将布尔值类型集合转换成布尔值字符串.
     *
     * @param list 布尔类型集合
     * @return 布尔值字符串
     */
    public static String toBitString(List<Boolean> list) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < list.size(); i++) {
            // Unboxes each element, so a null entry throws NullPointerException.
            if (list.get(i)) {
                sb.append("1");
            } else {
                sb.append("0");
            }
        }
        return sb.toString();
    }

    /**
     * 描述重复值的含义.
     *
     * @return 重复值含义
     */
    public static String describeRepeat(String s) {
        String result;
        weekItems = App.getAppContext().getResources()
                .getStringArray(R.array.week_items);
        // Four exact masks get a single phrase; "1111100" maps to the weekdays string and
        // "0000011" to the weekends string, so the first five positions are the weekdays in this
        // ordering.
        if (s.equals("0000000")) {
            result =  App.getAppContext().getResources().getString(R.string.repeat_once);
        } else if (s.equals("1111111")) {
            result =  App.getAppContext().getResources().getString(R.string.repeat_daily);
        } else if (s.equals("1111100")) {
            result =  App.getAppContext().getResources().getString(R.string.weekdays);
        } else if (s.equals("0000011")) {
            result =  App.getAppContext().getResources().getString(R.string.weekends);
        } else {
            result = "";
            char[] array = s.toCharArray();
            for (int i = 0; i < array.length; i++) {
                // Only '1' adds a day, and each name is followed by a space, so "1010000" gives
                // weekItems[0] + " " + weekItems[2] + " " with a trailing space.
                if (array[i] == bitChars[1]) {
                    result += weekItems[i] + " ";
                }
            }
        }
        return result;
    }

    /**
     * Same mapping as describeRepeat, but the weekday and weekend masks use the every_weekday and
     * every_weekend strings.
     */
    public static String describeRepeatShort(String s) {
        String result;
        weekItems = App.getAppContext().getResources()
                .getStringArray(R.array.week_items);
        if (s.equals("0000000")) {
            result =  App.getAppContext().getResources().getString(R.string.repeat_once);
        } else if (s.equals("1111111")) {
            result =  App.getAppContext().getResources().getString(R.string.repeat_daily);
        } else if (s.equals("1111100")) {
            result =  App.getAppContext().getResources().getString(R.string.every_weekday);
        } else if (s.equals("0000011")) {
            result =  App.getAppContext().getResources().getString(R.string.every_weekend);
        } else {
            result = "";
            char[] array = s.toCharArray();
            for (int i = 0; i < array.length; i++) {
                if (array[i] == bitChars[1]) {
                    result += weekItems[i] + " ";
                }
            }
        }
        return result;
    }

    public static String formatTime(long pTime) {
        return formatTime(pTime, true);
    }

    public static String formatTime(long pTime, boolean applyRegion) {
        if (applyRegion) {
            timeRegion = TimeFormatter.getTimeZoneHours();
            LogHelper.getInstance().log("fomatTime mTimeRegion = " + timeRegion);
            // Shifts by whole hours only; with offset 8 and pTime 0, pTime becomes 28800000,
            // giving 28800 seconds, hours 8, minutes 0, "08:00".
            pTime += timeRegion * 3600 * 1000;
        }
        // Keeps the seconds within one day: 90061000 ms is 90061 s, and 90061 % 86400 = 3661,
        // giving hours 1, minutes 1, "01:01".
        int time = (int) (pTime / 1000 % 86400);
        int hours = time / 3600;
        int minutes = time % 3600 / 60;
        String h;
        // Pads single digits so both parts are always two characters.
        if (hours < 10) {
            h = "0" + hours;
        } else {
            h = hours + "";
        }
        String m;
        if (minutes < 10) {
            m = "0" + minutes;
        } else {
            m = minutes + "";
        }
        return h + ":" + m;
    }

    /**
     * 将时间字符串转换当天指定时钟的毫秒数.
     *
     * @param time 时间字符串
     * @return 毫秒数
     */
    public static long parseTimeToday(String time) {
        // These stay 0 if parsing fails, so malformed input yields midnight.
        int hours = 0;
        int minutes = 0;
        try {
            // Expects "HH:mm" with the separator at index 2: "07:30" gives hours 7 and minutes 30.
            hours = Integer.valueOf(time.substring(0, 2));
            minutes = Integer.valueOf(time.substring(3, 5));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Integer division drops the time within the current UTC day, leaving the start of that
        // day in epoch milliseconds.
        long today = System.currentTimeMillis() / (1000 * 3600 * 24) * (1000 * 3600 * 24);
        // For "07:30" this is 7 * 3600000 + 30 * 60000 = 27000000 ms after that day start.
        long t = hours * 3600 * 1000 + minutes * 60 * 1000;
        return today + t;
    }
}
