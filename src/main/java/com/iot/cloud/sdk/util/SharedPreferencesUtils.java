package com.iot.cloud.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.iot.cloud.sdk.bean.EncryptData;

/**
 * The SDK's own preference file: the encrypted user and product cache and the push
 * registration id.
 */
public class SharedPreferencesUtils {

    private static final String FILE = "iot_cloud_sdk";
    private static final String REGISTRATION_ID = "registration_id";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    /** The value stored under key, null when there is none. */
    public static Object get(Context context, String key) {
        return SerializeUtils.string2Object(prefs(context).getString(key, null));
    }

    public static void save(Context context, String key, EncryptData data) {
        prefs(context).edit().putString(key, SerializeUtils.object2String(data)).commit();
    }

    public static void clearAll(Context context) {
        prefs(context).edit().clear().commit();
    }

    public static String getRegistratioinId(Context context) {
        return prefs(context).getString(REGISTRATION_ID, "");
    }

    public static void saveRegistratioinId(Context context, String registrationId) {
        prefs(context).edit().putString(REGISTRATION_ID, registrationId).commit();
    }
}
