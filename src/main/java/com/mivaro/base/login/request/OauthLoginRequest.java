/*
 * Builds the form for an OAuth login from the caller's service, code and sign, fixed flags such as
 * oauth_provider, terminal MOBILE and remember-me, and values read from DeviceFpManager and
 * LoginConfig. The map is posted to the login URL with no headers, and the reply goes to the
 * callback.
 */
package com.mivaro.base.login.request;

import com.mivaro.base.login.http.manager.HttpRequestManager;
import com.mivaro.base.login.http.api.HttpCallback;
import com.mivaro.base.login.config.LoginConfig;
import com.mivaro.base.login.flow.DeviceFpManager;

import java.util.HashMap;

public class OauthLoginRequest implements OauthLoginApi {

    @Override
    public void loginWithOauth(String service, String code, String sign, HttpCallback callback) {
        HashMap<String, Object> params = new HashMap<>();
        // 跳转到资源
        params.put("service", service);
        // 授权码
        params.put("code", code);
        // 签名
        params.put("sign", sign);
        // 授权提供方
        params.put("oauth_provider", "SuningPassportProvider");
        //是否返回json
        params.put("jsonViewType", "true");
        //记住密码
        params.put("rememberMe", "true");
        //密码类型
        params.put("rememberMeType", "app");
        //终端类型
        params.put("terminal", "MOBILE");
        //dfptoken
        params.put("dfpToken", DeviceFpManager.getInstance().getDfpToken());
        // Keys are paired with getters as written: deviceId gets LoginConfig's extra info and
        // loginChannel below gets its device id.
        params.put("deviceId", LoginConfig.getInstance().getExtraInfo());
        //channel
        params.put("loginChannel", LoginConfig.getInstance().getDeviceId());
        //themes
        params.put("loginTheme", LoginConfig.getInstance().getLoginTheme());
        // client_id and client_secret come from the session key and push key held by LoginConfig.
        params.put("client_id", LoginConfig.getInstance().getSessionKey());
        params.put("client_secret", LoginConfig.getInstance().getPushKey());
        HttpRequestManager.getInstance().post(LoginConfig.getInstance().getLoginUrl(), null, params, callback);

    }
}
