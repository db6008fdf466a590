/*
 * Implements the quick-login call by posting to the delete-member URL from LoginConfig with null
 * headers and parameters; the reply goes to the callback.
 */
package com.mivaro.base.login.request;

import com.mivaro.base.login.http.manager.HttpRequestManager;
import com.mivaro.base.login.http.api.HttpCallback;
import com.mivaro.base.login.config.LoginConfig;

public class SimpleGetRequest implements QuickLoginApi {

    @Override
    public void requestQuickLogin(HttpCallback callback) {
        HttpRequestManager.getInstance().post(LoginConfig.getInstance().getDeleteMemberUrl(), null, null, callback);
    }

}
