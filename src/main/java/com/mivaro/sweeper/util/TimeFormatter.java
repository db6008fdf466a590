/*
 * Builds SimpleDateFormat instances from patterns in string resources, formats millisecond
 * timestamps with them, and reads the default time zone's hour offset from its short display name.
 * The static block creates the six formats when the class initializes, and reloadFormats rebuilds
 * all six with the same code, so calling it after the resources change picks up the new patterns.
 * getTimeZoneHours also reports the zone name as an analytics event on every call.
 */
package com.mivaro.sweeper.util;

import android.content.res.Resources;

import com.mivaro.sweeper.App;
import com.mivaro.sweeper.R;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

/**
 * 时间格式化工具类.
 */
public class TimeFormatter {

    static{
        // Runs before the field declarations further down; those fields have no initializers, so
        // they keep the values set here.
        Resources resources = App.getAppContext().getResources();

        timeFormat = new SimpleDateFormat(resources
                .getString(R.string.dt_time_format));

        dateFormat = new SimpleDateFormat(resources
                .getString(R.string.dt_date_format));

        longDateFormat = new SimpleDateFormat(resources
                .getString(R.string.dt_long_date_format));

        shortDateTimeFormat = new SimpleDateFormat(resources
                .getString(R.string.dt_short_date_time_format));
        longDateTimeFormat = new SimpleDateFormat(resources
                .getString(R.string.dt_long_date_time_format));

        digitTimeFormat = new SimpleDateFormat(resources
                .getString(R.string.dt_digit_time));

    }

    /**
     * Repeats the static block exactly, replacing every format object.
     */
    public static void reloadFormats() {
        Resources resources = App.getAppContext().getResources();

        timeFormat = new SimpleDateFormat(resources
                .getString(R.string.dt_time_format));

        dateFormat = new SimpleDateFormat(resources
                .getString(R.string.dt_date_format));

        longDateFormat = new SimpleDateFormat(resources
                .getString(R.string.dt_long_date_format));

        shortDateTimeFormat = new SimpleDateFormat(resources
                .getString(R.string.dt_short_date_time_format));
        longDateTimeFormat = new SimpleDateFormat(resources
                .getString(R.string.dt_long_date_time_format));

        digitTimeFormat = new SimpleDateFormat(resources
                .getString(R.string.dt_digit_time));
    }


    public static TimeZone getTimeZone() {
        return TimeZone.getDefault();
    }

    public static int getTimeZoneHours() {
        // The short name with daylight time, for example "GMT+08:00".
        String timeZoneName = getTimeZone().getDisplayName(true, TimeZone.SHORT);
        LogHelper.getInstance().log("fomatTime mTimeRegion timeZoneName= " + timeZoneName);
        Map<String,String> map = new HashMap<>();
        map.put("time_region_key",timeZoneName);
        MobclickAgent.onEvent(App.getAppContext(),"time_region",timeZoneName);

        int result = 0;
        try{
            // Takes the two hour digits after "GMT±": "GMT+08:00" gives 8 and "GMT-05:00" gives
            // -5; minutes are dropped, so "GMT+05:30" gives 5, and a name such as "CST" throws and
            // the method returns 0.
            result = Integer.valueOf(timeZoneName.substring(4,6)) ;
            if(timeZoneName.startsWith("GMT+")){
                return result;
            }else if(timeZoneName.startsWith("GMT-")){
                return 0 - result;
            }else{
                // Any other prefix that still has digits at positions 4 and 5 is treated as a
                // positive offset.
                return result;
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        return result;

    }

    private static SimpleDateFormat timeFormat;
    private static SimpleDateFormat longDateTimeFormat;
    private static SimpleDateFormat shortDateTimeFormat;
    private static SimpleDateFormat longDateFormat;
    private static SimpleDateFormat dateFormat;
    private static SimpleDateFormat digitTimeFormat;

    public static String formatDateTime(long timestamp) {
        return longDateTimeFormat.format(new Date(timestamp));
    }

    public static String formatTime(long timestamp) {
        // Passes the long directly; SimpleDateFormat accepts a Number and treats it as epoch
        // milliseconds, the same as wrapping it in a Date.
        return timeFormat.format(timestamp);
    }

    public static String formatLongDate(long paramDate) {
        return longDateFormat.format(new Date(paramDate));
    }

    public static String formatDigitTime(long paramDate) {
        return digitTimeFormat.format(new Date(paramDate));
    }
}
