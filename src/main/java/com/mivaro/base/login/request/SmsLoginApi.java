/*
 * Declares an SMS-code login with the account, the code, alternative verification codes and a
 * uuid.
 */
package com.mivaro.base.login.request;

import com.mivaro.base.login.http.api.HttpCallback;

public interface SmsLoginApi {
    void loginWithSms(String account, String smsCode, String sillerCode, String imgCode, String iarVerifyCode,
                      String uuid, HttpCallback callback
    );
}
