/*
 * Stores and reads single values in the private "share_date" preferences file. The typed
 * SharedPreferences call is chosen from the runtime class name of the value or default. Writes
 * commit synchronously, and reads return the stored value typed like the default.
 */
package com.mivaro.sweeper.util;

import android.content.Context;
import android.content.SharedPreferences;

public class TypedPrefs {

    public static void putTypedPref(Context context, String key, Object data) {
        // Types other than String, Integer, Boolean, Float and Long match no branch, so nothing is
        // put, though commit still runs. Null data throws NullPointerException at getClass.
        String type = data.getClass().getSimpleName();
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                "share_date", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        if ("String".equals(type)) {
            editor.putString(key, (String) data);
        } else if ("Integer".equals(type)) {
            editor.putInt(key, (Integer) data);
        } else if ("Boolean".equals(type)) {
            editor.putBoolean(key, (Boolean) data);
        } else if ("Float".equals(type)) {
            editor.putFloat(key, (Float) data);
        } else if ("Long".equals(type)) {
            editor.putLong(key, (Long) data);
        }

        editor.commit();
    }

    public static Object getTypedPref(Context context, String key,
                                      Object defaultObject) {
        // The default picks the getter. For example, a default of 0 autoboxes to Integer and calls
        // getInt. An unmatched type such as Double returns null, and a null default throws
        // NullPointerException.
        String type = defaultObject.getClass().getSimpleName();
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                "share_date", Context.MODE_PRIVATE);
        if ("String".equals(type)) {
            return sharedPreferences.getString(key, (String) defaultObject);
        } else if ("Integer".equals(type)) {
            return sharedPreferences.getInt(key, (Integer) defaultObject);
        } else if ("Boolean".equals(type)) {
            return sharedPreferences.getBoolean(key, (Boolean) defaultObject);
        } else if ("Float".equals(type)) {
            return sharedPreferences.getFloat(key, (Float) defaultObject);
        } else if ("Long".equals(type)) {
            return sharedPreferences.getLong(key, (Long) defaultObject);
        }

        return null;
    }


}
