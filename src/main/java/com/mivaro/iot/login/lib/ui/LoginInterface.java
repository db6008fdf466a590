package com.mivaro.iot.login.lib.ui;

import android.app.Activity;

import com.mivaro.iot.login.lib.bean.SuningUserBaseInfoBean;

/**
 * These callbacks for login success and exit each receive the host activity.
 */
public interface LoginInterface {
    /**
     * 用户登录成功回调
     * @param activity 宿主页面
     */
    public void loginSuccess(Activity activity, SuningUserBaseInfoBean userBaseInfoBean);

    /**
     * 退出
     * @param activity 宿主页面
     */
    public void exitApp(Activity activity);
}
