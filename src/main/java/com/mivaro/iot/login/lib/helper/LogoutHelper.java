/*
 * Logs out locally by clearing the cookies kept by the shared OkHttp client's
 * SharedPrefsCookiePersistor, when that persistor exists, and then dropping the facade's cached
 * user. Nothing is sent to the server here.
 */
package com.mivaro.iot.login.lib.helper;

import com.mivaro.iot.login.lib.okhttp3.CommonOkHttpClient;
import com.mivaro.iot.login.lib.okhttp3.franmontiel.persistence.SharedPrefsCookiePersistor;

public class LogoutHelper {

    private static final String TAG = LogoutHelper.class.getSimpleName();

    /**
     * 退出登录
     */
    public static void logout(boolean isLogout) {
        SharedPrefsCookiePersistor cookiePersistor = CommonOkHttpClient.mSharedPrefsCookiePersistor;
        if (cookiePersistor != null) {
            cookiePersistor.clear();
        }

        SuningIOTLoginFacade.userBean = null;

    }

}
