/*
 * Sends a GET to the agree-policy URL from LoginConfig, with no headers or parameters, and hands
 * the outcome to the caller's callback.
 */
package com.mivaro.base.login.request;

import android.text.TextUtils;

import com.mivaro.base.login.http.manager.HttpRequestManager;
import com.mivaro.base.login.http.api.HttpCallback;
import com.mivaro.base.login.config.LoginConfig;

public class ChannelUrlRequest implements ChannelUrlApi {
    @Override
    public void requestChannelLogin(HttpCallback callback) {
        // Stays empty when the channel is null or empty, so the bare URL is used; a channel of abc
        // yields the suffix ?appChannel=abc.
        String part = "";
        if(!TextUtils.isEmpty(LoginConfig.getInstance().getAppChannel())){
            part = "?appChannel=" + LoginConfig.getInstance().getAppChannel();
        }

        HttpRequestManager.getInstance().get(LoginConfig.getInstance().getAgreePolicyUrl() + part, null, null, callback);
    }
}
