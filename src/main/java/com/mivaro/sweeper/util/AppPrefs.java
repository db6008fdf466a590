/*
 * Persists app settings and per-device state in the default SharedPreferences of
 * App.getAppContext(). Private typed get/put helpers fetch the preferences on every call, and each
 * put writes one key and then commits. Most public accessors build their key by appending a device
 * id (mid or sn) to a fixed prefix, with no separator, so each device gets its own entry. The
 * selected language is also kept in a static field, so repeated reads skip storage.
 */
package com.mivaro.sweeper.util;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.mivaro.sweeper.App;

import java.util.Locale;

public class AppPrefs {
    private static Locale locale = Locale.ENGLISH;

    /**
     * Every helper looks the preferences up again through App.getAppContext(), so that context
     * must already be available before any accessor here runs. Each read returns the given default
     * when the key has never been written.
     */
    private static String getStringPref(String key, String defaultValue) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(App.getAppContext());
        return preferences.getString(key, defaultValue);
    }

    /**
     * commit() writes synchronously on the calling thread, and its boolean result is not returned
     * to the caller. A get made after this returns sees the new value.
     */
    private static void putStringPref(String key, String value) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(App.getAppContext());
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, value);
        editor.commit();
    }

    private static int getIntPref(String key, int defaultValue) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(App.getAppContext());
        return preferences.getInt(key, defaultValue);
    }

    private static void putIntPref(String key, int value) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(App.getAppContext());
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    private static boolean getBooleanPref(String key, boolean defaultValue) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(App.getAppContext());
        return preferences.getBoolean(key, defaultValue);
    }

    private static void putBooleanPref(String key, boolean value) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(App.getAppContext());
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    private static long getLongPref(String key, long defaultValue) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(App.getAppContext());
        return preferences.getLong(key, defaultValue);
    }

    private static void putLongPref(String key, long value) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(App.getAppContext());
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong(key, value);
        editor.commit();
    }

    /**
     * Key example: mid "A1" gives "clock_clean_info_jsonA1". An empty string comes back when
     * nothing is stored for that device.
     */
    public static void setClockCleanInfoJson(String mid, String json) {
        putStringPref("clock_clean_info_json" + mid, json);
    }

    public static String getClockCleanInfoJson(String mid) {
        return getStringPref("clock_clean_info_json" + mid, "");
    }


    /**
     * Null means the language has not been read or set yet. After the first get or set, this value
     * answers reads without touching storage, and only setSelectedLanguage here keeps it in step
     * with the stored int.
     */
    private static Integer cachedLanguage;

    /**
     * The cache is updated before the write, so a getSelectedLanguage call right after sees the
     * new position.
     */
    public static void setSelectedLanguage(int position) {
        cachedLanguage = position;
        putIntPref("cur_selected_lauguage", position);
    }

    /**
     * Trace: on the first call with nothing stored, 0 is read and cached. After
     * setSelectedLanguage(2), later calls return 2 with no storage read.
     */
    public static int getSelectedLanguage() {
        if (cachedLanguage == null) {
            cachedLanguage = getIntPref("cur_selected_lauguage", 0);
        }
        return cachedLanguage;
    }

    public static void setLocale(Locale l) {
        locale = l;
    }

    /**
     * The caller's key is used as-is, with false as the read default. Because this is the same
     * store, getFlag("has_login") reads the same entry as isLoggedIn.
     */
    public static void setFlag(String key, boolean value) {
        putBooleanPref(key, value);
    }

    public static boolean getFlag(String key) {
        return getBooleanPref(key, false);
    }

    public static String getUserName() {
        return getStringPref("user_name", "");
    }

    public static void setUserName(String userName) {
        putStringPref("user_name", userName);
    }


    //OTA  记录旧的版本 -----------------------------------------------------------------------------------
    public static void setFirmOldVersion(String sn, String oldVersion) {
        // Keyed per serial number. Returns an empty string when no old version was recorded for
        // that sn.
        putStringPref("firm_old_version" + sn, oldVersion);
    }

    public static String getFirmOldVersion(String sn) {
        return getStringPref("firm_old_version" + sn, "");
    }


    //清扫--------------------------------------------------------------------------------------------
    public static void setFirmUpgradeTime(String mid, long time) {
        // The long is stored under the "is_firm_upgrade_ing" prefix plus mid, and
        // getFirmUpgradeTime returns 0 for a device that never had a time set.
        putLongPref("is_firm_upgrade_ing" + mid, time);
    }

    public static long getFirmUpgradeTime(String mid) {
        return getLongPref("is_firm_upgrade_ing" + mid, 0);
    }

    public static void setSaveCleanInfo(String mid, String json) {
        putStringPref("save_clean_info" + mid, json);
    }

    public static String getSaveCleanInfo(String mid) {
        return getStringPref("save_clean_info" + mid, "");
    }

    public static void setSaveCleanLog(String mid, String json) {
        putStringPref("save_clean_log" + mid, json);
    }

    public static String getSaveCleanLog(String mid) {
        return getStringPref("save_clean_log" + mid, "");
    }

    /**
     * Volume status is kept as a string. A device with no saved value reads as "1".
     */
    public static String getCurVoiceStatus(String mid) {
        return getStringPref("cur_voice_status" + mid, "1");
    }

    public static void setCurVoiceStatus(String mid, String volume) {
        putStringPref("cur_voice_status" + mid, volume);
    }

    /**
     * Reads "0" until setRestartCleanStatus stores something for this mid.
     */
    public static String getRestartCleanStatus(String mid) {
        return getStringPref("restart_clean_status" + mid, "0");
    }

    public static void setRestartCleanStatus(String mid, String arg) { //0标示不是重新开始的清扫  1标示重新开始
        putStringPref("restart_clean_status" + mid, arg);
    }

    public static boolean isLoggedIn() {
        return getBooleanPref("has_login", false);
    }

    public static void setLoggedIn(boolean login) {
        putBooleanPref("has_login", login);
    }

    /**
     * This key is global, unlike getHintOtaNewVersionOnce below, which keeps a separate value per
     * serial number.
     */
    public static String getHintNewVersionOnce() {
        return getStringPref("hint_new_version_once", "");
    }

    public static void setHintNewVersionOnce(String value) {
        putStringPref("hint_new_version_once", value);
    }

    public static String getHintOtaNewVersionOnce(String sn) {
        return getStringPref("hint_ota_new_version_once" + sn, "");
    }

    public static void setHintOtaNewVersionOnce(String sn, String value) {
        putStringPref("hint_ota_new_version_once" + sn, value);
    }

    //引导提示
    public static boolean isDetailTipShown() {
        // This getter and the tip and permission getters that follow all default to true. On a
        // fresh install each reports true until its setter stores false.
        return getBooleanPref("tips_detail_page", true);
    }

    public static void setDetailTipShown(boolean shown) {
        putBooleanPref("tips_detail_page", shown);
    }

    public static boolean isManCtrlTipShown() {
        return getBooleanPref("tips_manctrlpage", true);
    }

    public static void setManCtrlTipShown(boolean shown) {
        putBooleanPref("tips_manctrlpage", shown);
    }

    public static boolean isDeviceListTipShown() {
        return getBooleanPref("tips_devicelist_page", true);
    }

    public static void setDeviceListTipShown(boolean shown) {
        putBooleanPref("tips_devicelist_page", shown);
    }


    public static boolean isAppVersionStoragePermissionShown() {
        return getBooleanPref("app_version_storage_permisson", true);
    }

    public static void setAppVersionStoragePermissionShown(boolean shown) {
        putBooleanPref("app_version_storage_permisson", shown);
    }

    public static boolean isFirstPagePermissionShown() {
        return getBooleanPref("first_page_show_permission", true);
    }

    public static void setFirstPagePermissionShown(boolean shown) {
        putBooleanPref("first_page_show_permission", shown);
    }


    public static boolean isDetailRecordStorageShown() {
        return getBooleanPref("detail_show_record_strorage", true);
    }

    public static void setDetailRecordStorageShown(boolean shown) {
        putBooleanPref("detail_show_record_strorage", shown);
    }

    public static boolean isDetailCapturePicStorageShown() {
        return getBooleanPref("detail_show_capture_pic_strorage", true);
    }

    public static void setDetailCapturePicStorageShown(boolean shown) {
        putBooleanPref("detail_show_capture_pic_strorage", shown);
    }

    /**
     * Reads true when never set, like the tip flags above.
     */
    public static boolean isWifiConfigLocal() {
        return getBooleanPref("wifi_config_local", true);
    }

    public static void setWifiConfigLocal(boolean stat) {
        putBooleanPref("wifi_config_local", stat);
    }

    public static boolean isIntoPermissionPage() {
       return getBooleanPref("into_permission_page", true);
    }

    public static void setIntoPermissionPage(boolean isFirstIntoPermissionPage) {
        putBooleanPref("into_permission_page", isFirstIntoPermissionPage);
    }



}
