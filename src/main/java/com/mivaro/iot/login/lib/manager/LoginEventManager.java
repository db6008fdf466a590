/*
 * Both methods only finish the given activity, so any result data must already be set on it before
 * the call, because neither method sets any.
 */
package com.mivaro.iot.login.lib.manager;

import android.app.Activity;

import com.mivaro.iot.login.lib.bean.SuningUserBaseInfoBean;
import com.mivaro.iot.login.lib.util.LogX;

/**
 * 登录模块把结果交回宿主应用：页面上已设好结果（登录成功为 RESULT_LOGIN_OK 及用户信息），
 * 关闭页面后结果回到启动它的页面，最终回到调用 SuningIOTLoginFacade.forward 的宿主页面。
 */
public class LoginEventManager {

    private static final String TAG = "LoginEventManager";

    public static void loginSuccess(Activity activity, SuningUserBaseInfoBean userBaseInfoBean) {
        // Logs only the member number; a null bean logs "null" instead of throwing.
        LogX.d(TAG, "loginSuccess | custNum:" + (userBaseInfoBean == null ? null : userBaseInfoBean.getCustNum()));
        if (activity != null) {
            activity.finish();
        }
    }

    /**
     * 用户在登录首页连按两次返回：关闭登录页面，宿主收到 RESULT_CANCELED
     */
    public static void exitApp(Activity activity) {
        // Requires a non-null activity, unlike loginSuccess, which skips a null one.
        activity.finish();
    }
}
