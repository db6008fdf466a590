/*
 * Process-wide static holder for the captcha type, page address, title and message, plus screen
 * sizes and dp conversion. The setters for type, title and message turn null into "", so those
 * getters never return null. saveViewUrl stores the value as given, so getUrl can return null.
 */
package com.mivaro.captcha;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * What CaptchaLoader hands to CaptchaDialog (captcha type, page address, loading texts), and the
 * screen measures the dialog is sized by.
 */
public class CaptchaUtils {
    private static String type = "";
    private static String url = "";
    private static String title = "";
    private static String message = "";

    public static String getType() {
        return type;
    }

    public static void setType(String type) {
        CaptchaUtils.type = type == null ? "" : type;
    }

    public static void saveViewUrl(String url) {
        CaptchaUtils.url = url;
    }

    public static String getUrl() {
        return url;
    }

    public static String getTitle() {
        return title;
    }

    public static void setTitle(String title) {
        CaptchaUtils.title = title == null ? "" : title;
    }

    public static String getMessage() {
        return message;
    }

    public static void setMessage(String message) {
        CaptchaUtils.message = message == null ? "" : message;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int dpToPx(Context context, int dp) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Adding 0.5 before the cast rounds to the nearest pixel; for example, 10 dp at density
        // 2.75 gives 27.5 + 0.5, which truncates to 28 px.
        return (int) (dp * metrics.density + 0.5f);
    }
}
