/*
 * Posts to the member-info URL from LoginConfig with null headers and null parameters, handing the
 * response to the caller's callback.
 */
package com.mivaro.base.login.request;

import com.mivaro.base.login.http.manager.HttpRequestManager;
import com.mivaro.base.login.http.api.HttpCallback;
import com.mivaro.base.login.config.LoginConfig;

public class ConfigFetchRequest implements ConfigFetchApi {

    @Override
    public void fetchConfig(HttpCallback callback) {
        HttpRequestManager.getInstance().post(LoginConfig.getInstance().getMemberInfoUrl(), null, null, callback);
    }

}
