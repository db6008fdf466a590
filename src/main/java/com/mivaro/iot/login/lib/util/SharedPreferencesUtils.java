/*
 * Stores and reads single values in the private preferences file share_date. Both methods dispatch
 * on the runtime class name of the value or default, so one pair of methods handles String,
 * Integer, Boolean, Float and Long.
 */
package com.mivaro.iot.login.lib.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 功能：保存用户设置偏好等
 */
public class SharedPreferencesUtils {

    /**
     * 保存在手机里面的文件名
     */
    private static final String FILE_NAME = "share_date";

    /**
     * 保存数据的方法
     *
     * @param context
     * @param key
     * @param object
     */

    public static void setParam(Context context, String key, Object object) {

        // A null object throws NullPointerException here. A value of any other type, such as
        // Double, matches no branch and nothing is written, though commit still runs.
        String type = object.getClass().getSimpleName();
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();

        if ("String".equals(type)) {
            editor.putString(key, (String) object);
        } else if ("Integer".equals(type)) {
            editor.putInt(key, (Integer) object);
        } else if ("Boolean".equals(type)) {
            editor.putBoolean(key, (Boolean) object);
        } else if ("Float".equals(type)) {
            editor.putFloat(key, (Float) object);
        } else if ("Long".equals(type)) {
            editor.putLong(key, (Long) object);
        }

        // commit writes synchronously and blocks the calling thread until the file is saved.
        editor.commit();
    }


    /**
     * 得到保存数据的方法
     *
     * @param context
     * @param key
     * @param defaultObject
     * @return
     */
    public static Object getParam(Context context, String key, Object defaultObject) {
        // The default decides which getter is used, so it must be of the type stored under the
        // key; for example, reading an int entry with a String default makes SharedPreferences
        // throw ClassCastException.
        String type = defaultObject.getClass().getSimpleName();
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);

        if ("String".equals(type)) {
            return sp.getString(key, (String) defaultObject);
        } else if ("Integer".equals(type)) {
            return sp.getInt(key, (Integer) defaultObject);
        } else if ("Boolean".equals(type)) {
            return sp.getBoolean(key, (Boolean) defaultObject);
        } else if ("Float".equals(type)) {
            return sp.getFloat(key, (Float) defaultObject);
        } else if ("Long".equals(type)) {
            return sp.getLong(key, (Long) defaultObject);
        }
        // Reached only when the default's type is none of the five above.
        return null;
    }

}
