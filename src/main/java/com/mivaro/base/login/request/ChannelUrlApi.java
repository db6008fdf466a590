/*
 * Declares one asynchronous request whose outcome arrives through the given callback.
 */
package com.mivaro.base.login.request;

import com.mivaro.base.login.http.api.HttpCallback;

public interface ChannelUrlApi {
    void requestChannelLogin(HttpCallback callback);
}
