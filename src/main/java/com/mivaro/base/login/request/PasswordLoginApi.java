/*
 * Declares a password login whose arguments choose between two parameter sets and one of several
 * verification codes; the result goes to the callback.
 */
package com.mivaro.base.login.request;

import android.content.Context;

import com.mivaro.base.login.http.api.HttpCallback;

public interface PasswordLoginApi {
    void loginWithPassword(boolean isEncrypt, Context mContext, String account, String password,
                           String verifyCode, boolean needSlide, String slideVerifyCode, String service,
                           String uuid, String iarVerifyCode, HttpCallback callback);
}
