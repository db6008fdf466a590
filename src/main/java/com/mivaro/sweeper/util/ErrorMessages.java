/*
 * Turns known numeric error codes into localized messages and falls back to the server's text for
 * any other code.
 */
package com.mivaro.sweeper.util;

import android.content.res.Resources;

import com.mivaro.sweeper.App;
import com.mivaro.sweeper.R;

/**
 * 状态代码对应的字符串定义.
 *
 */
public class ErrorMessages {

    /**
     * Captured once when the class loads and used for every lookup.
     */
    public static Resources resources =  App.getAppContext().getResources();

    public static String getMessage(int errorCode, String serverMessage) {
        String message = lookupMessage(errorCode);
        // Only the default branch returns null; code -301 returns an empty string, so for that
        // code the caller gets "" instead of serverMessage.
        return message != null ? message : serverMessage;
    }

    private static String lookupMessage(int errorCode) {
        switch (errorCode) {
            case -200:
                return resources.getString(R.string.smscode_is_incorrect);
            case -201:
                return resources.getString(R.string.phone_number_registered);
            case -211:
                return resources.getString(R.string.password_error);
            case -214:
                return resources.getString(R.string.email_not_registered);
            case -210:
                return resources.getString(R.string.phone_number_not_registered);
            case -231:
                return resources.getString(R.string.device_has_binded);
            case -301:
                return "";
            case -2:
                return resources.getString(R.string.net_connect_failure);
            default:
                return null;
        }
    }
}
