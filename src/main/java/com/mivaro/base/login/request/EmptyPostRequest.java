/*
 * Posts to the iar-verify-code-ticket URL from LoginConfig with no headers and passes the reply to
 * the callback.
 */
package com.mivaro.base.login.request;

import com.mivaro.base.login.http.manager.HttpRequestManager;
import com.mivaro.base.login.http.api.HttpCallback;
import com.mivaro.base.login.config.LoginConfig;

import java.util.HashMap;

public class EmptyPostRequest implements EmptyPostApi {

    @Override
    public void postEmpty(HttpCallback callback) {
        // An empty but non-null map, unlike the null parameters several sibling requests pass.
        HashMap<String, Object> params = new HashMap<>();
        HttpRequestManager.getInstance().post(LoginConfig.getInstance().getIarVerifyCodeTicketUrl(), null, params, callback);
    }

}
