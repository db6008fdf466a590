/*
 * Declares a username check answered through the given callback.
 */
package com.mivaro.base.login.request;

import com.mivaro.base.login.http.api.HttpCallback;

public interface UsernameCheckApi {
    void checkUsername(String userName, HttpCallback callback);
}
