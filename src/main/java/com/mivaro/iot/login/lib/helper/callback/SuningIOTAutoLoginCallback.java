/*
 * Auto-login outcome: success carries the user record, and failure carries no reason.
 */
package com.mivaro.iot.login.lib.helper.callback;

import com.mivaro.iot.login.lib.bean.SuningUserBaseInfoBean;

/**
 * 自动登录结果
 */
public interface SuningIOTAutoLoginCallback {

    void onAutoLoginSuccess(SuningUserBaseInfoBean userBaseInfoBean);

    void onAutoLoginFail();
}
