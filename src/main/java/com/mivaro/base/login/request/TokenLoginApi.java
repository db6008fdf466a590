/*
 * Declares a token login for an account, answered through the given callback.
 */
package com.mivaro.base.login.request;

import com.mivaro.base.login.http.api.HttpCallback;

public interface TokenLoginApi {
    void loginWithToken(String mAccount, String mToken, HttpCallback callback);
}
