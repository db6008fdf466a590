/*
 * Declares a config fetch whose result is delivered to the given callback.
 */
package com.mivaro.base.login.request;

import com.mivaro.base.login.http.api.HttpCallback;

public interface ConfigFetchApi {
    void fetchConfig(HttpCallback callback);
}
