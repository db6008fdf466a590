/*
 * Stand-in for the performance-statistics SDK's entry class, under the name the login library
 * imports (the SDK is not served). It keeps the start configuration and the resumed/paused
 * state of each activity, and writes them to the log; in test mode, as the library always runs
 * it, nothing is uploaded. What the letters stand for, from the callers:
 *   a(appKey) -> the configuration: b(channel).b(testMode).a(mode).a(flag).e(flag).d(flag).c(flag),
 *   then a(context) starts it;  a(activity) resumed, b(activity) paused
 */
package com.mivaro.statistics;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

public class d_2 {

    private static final String TAG = "PerfStatistics";

    private static final Map<String, String> settings = new LinkedHashMap<>();
    private static final Map<String, String> activities = new LinkedHashMap<>();

    /** The start configuration; a(Context) applies it. */
    public static final class Config {
        private final Map<String, String> values = new LinkedHashMap<>();

        Config(String appKey) {
            values.put("appKey", appKey);
        }

        public Config b(String channel) {
            values.put("channel", channel);
            return this;
        }

        public Config b(boolean testMode) {
            values.put("testMode", String.valueOf(testMode));
            return this;
        }

        public Config a(int mode) {
            values.put("mode", String.valueOf(mode));
            return this;
        }

        public Config a(boolean flag) {
            values.put("flag1", String.valueOf(flag));
            return this;
        }

        public Config e(boolean flag) {
            values.put("flag2", String.valueOf(flag));
            return this;
        }

        public Config d(boolean flag) {
            values.put("flag3", String.valueOf(flag));
            return this;
        }

        public Config c(boolean flag) {
            values.put("flag4", String.valueOf(flag));
            return this;
        }

        public void a(Context context) {
            synchronized (d_2.class) {
                settings.clear();
                settings.putAll(values);
                settings.put("package", context == null ? "" : context.getPackageName());
            }
            Log.i(TAG, "start " + values);
        }
    }

    public static Config a(String appKey) {
        return new Config(appKey);
    }

    public static void a(Activity activity) {
        state(activity, "resumed");
    }

    public static void b(Activity activity) {
        state(activity, "paused");
    }

    private static void state(Activity activity, String state) {
        String name = activity.getClass().getName();
        synchronized (d_2.class) {
            activities.put(name, state);
        }
        Log.i(TAG, name + " " + state);
    }
}
