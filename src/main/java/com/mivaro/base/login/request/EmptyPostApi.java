/*
 * Declares a post with no caller-supplied data, answered through the callback.
 */
package com.mivaro.base.login.request;

import com.mivaro.base.login.http.api.HttpCallback;

public interface EmptyPostApi {
    void postEmpty(HttpCallback callback);
}
