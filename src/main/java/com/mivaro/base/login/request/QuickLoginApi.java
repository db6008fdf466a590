package com.mivaro.base.login.request;

import com.mivaro.base.login.http.api.HttpCallback;

/**
 * Declares a parameterless request answered through the given callback.
 */
public interface QuickLoginApi {
    void requestQuickLogin(HttpCallback callback);
}
