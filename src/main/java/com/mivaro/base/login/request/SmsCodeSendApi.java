/*
 * Declares an SMS code send with an account, three alternative verification codes and a uuid.
 */
package com.mivaro.base.login.request;

import com.mivaro.base.login.http.api.HttpCallback;

public interface SmsCodeSendApi {
    void sendSmsCode(String account, String sillerCode, String imgCode, String iarCode, String uuid,
                     HttpCallback callback
    );
}
