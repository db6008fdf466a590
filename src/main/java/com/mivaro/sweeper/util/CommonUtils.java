/*
 * Small stateless helpers: dp-to-pixel conversion, current process lookup, raw byte decoding used
 * by the map parser, a serialization-based list copy, and formatting of numbers received as
 * strings into display text. The formatters catch their own parse errors, so a bad input string
 * gives a default result rather than an exception.
 */
package com.mivaro.sweeper.util;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.mivaro.sweeper.App;
import com.mivaro.sweeper.R;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class CommonUtils {

    /**
     * 是否可以执行操作
     */
    private static boolean enabled;

    /**
     * 是否可以执行操作
     */
    public static boolean isEnabled() {
        return enabled;
    }

    /** Returns a rounded-to-nearest-integer of {@code x}. */
    public static int roundToInt(float x) {
        // Adds 0.5 and truncates, so 2.5 gives 3 and 2.4 gives 2.
        return (int) (x + 0.5f);
    }

    public static int dpToPx(float dp) {
        return dipToPx(App.getAppContext(), dp);
    }

    public static int dipToPx(Context context, float value) {
        // Scales by screen density, then rounds: at density 2.75, 10dp is 27.5 and becomes 28 px.
        return roundToInt(getDensity(context) * value);
    }

    public static float getDensity(Context context) {
        return Float.valueOf(context.getResources().getDisplayMetrics().density);

    }

    public static boolean isTablet(Context context) {
        return false;
    }

    public static String getProcessName(Context context) {
        int pid = android.os.Process.myPid();
        ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager.getRunningAppProcesses()) {
            if (appProcess.pid == pid) {
                return appProcess.processName;
            }
        }
        return null;
    }

    public static int bytesToInt(byte[] bytes) {
        // Big-endian: bytes[0] is the most significant byte, so {0,0,1,2} gives 258; callers
        // holding little-endian data pass the bytes reversed.
        int addr = bytes[3] & 0xFF;
        addr |= ((bytes[2] << 8) & 0xFF00);
        addr |= ((bytes[1] << 16) & 0xFF0000);
        addr |= ((bytes[0] << 24) & 0xFF000000);
        return addr;
    }

    public static double bytesToDouble(byte[] bytes) {

        long accum = 0;
        // Little-endian: bytes[i] fills bits 8*i to 8*i+7, so bytes[0] is the lowest byte; exactly
        // eight bytes are read.
        for (int i = 0; i < 8; i++) {
            accum |= (long) (bytes[i] & 0xff) << i * 8;
        }
        return Double.longBitsToDouble(accum);
    }

    public static <E> List<E> deepCopyList(List<E> src) {
        List<E> result = null;
        try {
            ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
            // Round-trips through Java serialization, so the list and every element must be
            // Serializable; any failure gives a new empty list, not null.
            ObjectOutputStream out = new ObjectOutputStream(byteOut);
            out.writeObject(src);
            ByteArrayInputStream byteIn = new ByteArrayInputStream(byteOut.toByteArray());
            ObjectInputStream in = new ObjectInputStream(byteIn);
            result = (List<E>) in.readObject();
        } catch (Exception e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
        return result;
    }

    public static String formatOneDecimal(String area) {
        String date = "";
        try {
            float v = 0;
            try {
                v = Float.valueOf(area);
                // A string that does not parse leaves v at 0 and yields "0.0"; values of 1000 or
                // more are rounded to whole numbers so the fraction can be cut off below.
                if (v >= 1000) {
                    v = Math.round(v);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            DecimalFormat decimalFormat = new DecimalFormat("##0.0");
            date = decimalFormat.format(v);
            if (v >= 1000) {
                // Removes the separator and trailing zero: "1234.56" rounds to 1235, formats as
                // "1235.0" and becomes "1235".
                date = date.substring(0, date.length() - 2);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return date;
    }

    public static String formatDuration(String time) {
        String date = "";
        try {
            int v = 0;
            try {
                v = Integer.valueOf(time);
            } catch (Exception e) {
                e.printStackTrace();
            }
            String cleanTotalTimeString = App.getAppContext().getResources().getString(R.string.clean_total_time_string);

            int timeI = 0;
            // Seconds to whole minutes, rounding up: 125 gives 2 remainder 5, so 3 goes into the
            // format string.
            timeI = v / 60;
            if (v % 60 > 0) {
                timeI = timeI + 1;
            }
            date = String.format(cleanTotalTimeString, timeI);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return date;
    }

    // 格式化时间，将秒转为xxh
    public static String formatHours(String time){
        try {
            // "0" is returned unchanged instead of as "0.0"; a null argument throws here and is
            // caught below, giving an empty string.
            if (time.equals("0"))
                return time;


            float v = 0;
            try {
                v = Float.valueOf(time);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Seconds to hours with one decimal: "5400" gives 1.5 and so "1.5".
            float f = v / 3600f;
            DecimalFormat decimalFormat = new DecimalFormat("##0.0");
            return decimalFormat.format(f);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String base64Decode(String encodeDataString) {
        String decodeDataString = encodeDataString;
        if (!TextUtils.isEmpty(encodeDataString)) {
            // Null or empty input is returned as is; malformed Base64 throws
            // IllegalArgumentException out of this method, and ISO-8859-1 maps each decoded byte
            // to one char, so no byte sequence is rejected as text.
            byte[] bytes = Base64.decode(encodeDataString.getBytes(), Base64.DEFAULT);
            try {
                decodeDataString = new String(bytes, "ISO-8859-1");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return decodeDataString;
    }

}
