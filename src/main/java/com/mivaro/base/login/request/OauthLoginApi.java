/*
 * Declares an OAuth login taking service, code and sign, answered through the callback.
 */
package com.mivaro.base.login.request;

import com.mivaro.base.login.http.api.HttpCallback;

public interface OauthLoginApi {
    void loginWithOauth(String service, String code, String sign, HttpCallback callback
    );
}
