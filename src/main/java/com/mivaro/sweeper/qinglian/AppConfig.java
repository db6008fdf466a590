package com.mivaro.sweeper.qinglian;

/**
 * Build-time switches of the app. Every feature the code offers is on; testEnvironment selects
 * the test product ids (DeviceCache) and stays off.
 */
public class AppConfig {
    public static boolean autoLogin = true;
    public static boolean bindCheckEnabled = true;
    public static boolean cacheEnabled = true;
    public static boolean debugEnabled = false;
    public static boolean logEnabled = true;
    public static boolean offlineMode = true;
    public static boolean openCvEnabled = true;
    public static boolean otaEnabled = true;
    public static boolean pushEnabled = true;
    public static boolean testEnvironment = false;
}
