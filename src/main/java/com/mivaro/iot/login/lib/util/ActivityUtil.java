/*
 * Static helpers that start activities from an Activity and can finish the caller afterwards. The
 * class-based, launcher and class-name variants build an Intent and pass it to startActivity. That
 * method skips a null activity and logs, rather than throws, any failure to start.
 */
package com.mivaro.iot.login.lib.util;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

public class ActivityUtil {

    public static void gotoLogin() {
    }

    /**
     * Activity跳转
     *
     * @param activity
     * @param clazz      目标Activity的类
     * @param isToFinish 是否关闭上一个Activity
     */
    public static void gotoActivity(Activity activity, Class<? extends Activity> clazz, boolean isToFinish) {
        // A null target class does nothing.
        if (clazz == null) {
            return;
        }
        Intent intent = new Intent();
        intent.setClass(activity, clazz);
        startActivity(activity, intent, isToFinish);
    }

    public static void gotoLauncherActivity(Activity activity, boolean isToFinish) {
        // Targets this app's own launcher entry by limiting the MAIN/LAUNCHER intent to its
        // package name. If the package declares no such entry, the start fails and is only logged.
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(activity.getPackageName());
        startActivity(activity, intent, isToFinish);
    }

    /**
     * Activity跳转
     *
     * @param activity
     * @param intent
     * @param isToFinish
     */
    public static void startActivity(Activity activity, Intent intent, boolean isToFinish) {
        if (activity == null) {
            return;
        }
        try {
            activity.startActivity(intent);
            // The caller is finished only after the start returned without throwing, so a failed
            // start leaves it open.
            if (isToFinish) {
                activity.finish();
            }
        } catch (Exception e) {
            LogX.e("ActivityUtil", "e=" + e);
        }

    }

    /**
     * Activity跳转(带result)
     *
     * @param activity
     * @param intent
     * @param requestId
     * @param isToFinish
     */
    public static void startActivityForResult(Activity activity, Intent intent, int requestId, boolean isToFinish) {
        // Unlike startActivity, exceptions here are not caught and reach the caller. requestId
        // comes back in the caller's onActivityResult.
        if (activity == null) {
            return;
        }
        activity.startActivityForResult(intent, requestId);
        if (isToFinish) {
            activity.finish();
        }
    }

    /**
     * 退出当前Activity
     *
     * @param activity
     */
    public static void back(Activity activity) {
        activity.finish();
    }

    /**
     * Sets the target on the caller's intent and keeps its extras and flags. An empty class path
     * or a null intent does nothing.
     */
    public static void gotoActivityByClassName(Activity activity, Intent intent, String classPath, boolean isToFinish) {
        if (TextUtils.isEmpty(classPath) || intent == null) {
            return;
        }
        intent.setClassName(activity, classPath);
        startActivity(activity, intent, isToFinish);
    }

    /**
     * classPath is a fully qualified activity class name, resolved within this app's package.
     */
    public static void gotoActivityByClassName(Activity activity, String classPath, boolean isToFinish) {
        if (TextUtils.isEmpty(classPath)) {
            return;
        }
        Intent intent = new Intent();
        intent.setClassName(activity, classPath);
        startActivity(activity, intent, isToFinish);
    }
}
