/*
 * Posts to the logout URL from LoginConfig with the single parameter jsonViewType and passes the
 * reply to the callback.
 */
package com.mivaro.base.login.request;

import com.mivaro.base.login.http.manager.HttpRequestManager;
import com.mivaro.base.login.http.api.HttpCallback;
import com.mivaro.base.login.config.LoginConfig;

import java.util.HashMap;

/**
 * 不是一个接口，而是抽出的一个功能
 */

public class JsonViewRequest {

    public void requestJsonView(HttpCallback callback) {
        // String.valueOf(true) gives the text true, the same value other requests write as a
        // literal.
        HashMap<String, Object> params = new HashMap<>();
        //返回json
        params.put("jsonViewType", String.valueOf(true));
        HttpRequestManager.getInstance().post(LoginConfig.getInstance().getLogoutUrl(), null, params, callback);
    }

}
