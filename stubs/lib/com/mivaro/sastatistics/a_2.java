/*
 * Stand-in for the analytics SDK's entry class, under the name the login library imports (the
 * SDK is not served). In test mode, as the library always runs it, the SDK records its events on
 * the device instead of uploading them: this stand-in keeps the configuration, the current user,
 * page visits and custom events, writes each to the log and keeps the newest ones in memory.
 * What the letters stand for, from the callers:
 *   a() -> the start configuration: a(channel).b(testMode).a(mode).a(flag).a(context) starts it
 *   a(context) / a(context, page, ...)  page shown / page left (with its name)
 *   a(event, names, values)  custom event, names and values joined by "$@$"
 *   a(int) release mode, c(version) app version, a(type) phone type
 *   d(user) logged in, e(user) member number, b() logged out, b(user) registered
 */
package com.mivaro.sastatistics;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class a_2 {

    private static final String TAG = "SAStatistics";
    private static final int KEEP = 200;

    private static final List<String> events = new ArrayList<>();
    private static final Map<String, String> settings = new LinkedHashMap<>();
    private static boolean started;

    /** The start configuration; a(Context) applies it and starts recording. */
    public static final class Config {
        private String channel = "";
        private boolean testMode = true;
        private int mode;
        private boolean flag;

        public Config a(String channel) {
            this.channel = channel;
            return this;
        }

        public Config b(boolean testMode) {
            this.testMode = testMode;
            return this;
        }

        public Config a(int mode) {
            this.mode = mode;
            return this;
        }

        public Config a(boolean flag) {
            this.flag = flag;
            return this;
        }

        public void a(Context context) {
            synchronized (a_2.class) {
                started = true;
                settings.put("package", context == null ? "" : context.getPackageName());
                settings.put("channel", channel);
                settings.put("testMode", String.valueOf(testMode));
                settings.put("mode", String.valueOf(mode));
                settings.put("flag", String.valueOf(flag));
            }
            record("start " + settings);
        }
    }

    public static Config a() {
        return new Config();
    }

    public static void a(int releaseMode) {
        set("releaseMode", String.valueOf(releaseMode));
    }

    public static void c(String appVersion) {
        set("appVersion", appVersion);
    }

    public static void a(String phoneType) {
        set("phoneType", phoneType);
    }

    public static void a(Context context) {
        record("page shown " + (context == null ? "" : context.getClass().getSimpleName()));
    }

    public static void a(Context context, String page, String extra1, String extra2) {
        record("page left " + page);
    }

    public static void a(String event, String names, String values) {
        record("event " + event + " " + names + "=" + values);
    }

    public static void d(String userId) {
        set("user", userId);
        record("login " + userId);
    }

    public static void e(String memberNumber) {
        set("member", memberNumber);
    }

    public static void b() {
        set("user", "");
        record("logout");
    }

    public static void b(String userId) {
        record("register " + userId);
    }

    private static synchronized void set(String key, String value) {
        settings.put(key, value);
    }

    private static void record(String event) {
        synchronized (a_2.class) {
            if (!started) {
                return;
            }
            events.add(event);
            if (events.size() > KEEP) {
                events.remove(0);
            }
        }
        Log.i(TAG, event);
    }
}
