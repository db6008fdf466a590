/*
 * Posts a username with channel, fingerprint, app version, theme, terminal and device values to
 * the need-verify-code URL, and passes the reply to the callback.
 */
package com.mivaro.base.login.request;

import com.mivaro.base.login.http.manager.HttpRequestManager;
import com.mivaro.base.login.http.api.HttpCallback;
import com.mivaro.base.login.config.LoginConfig;
import com.mivaro.base.login.flow.DeviceFpManager;

import java.util.HashMap;

public class UsernameCheckRequest implements UsernameCheckApi {

    @Override
    public void checkUsername(String username, HttpCallback callback) {
        HashMap<String, Object> param = new HashMap<>();
        //用户名
        param.put("username", username);
        // 渠道
        param.put("loginChannel", LoginConfig.getInstance().getDeviceId());
        // token
        param.put("dfpToken", DeviceFpManager.getInstance().getDfpToken());
        // app版本
        param.put("appVersion", LoginConfig.getInstance().getAppVersion());
        // 主题
        param.put("loginTheme", LoginConfig.getInstance().getLoginTheme());
        // terminal comes from LoginConfig's clientType field instead of the fixed MOBILE used by
        // the other requests.
        param.put("terminal", LoginConfig.getInstance().clientType);
        param.put("deviceId", LoginConfig.getInstance().getExtraInfo());
        param.put("version", "3.0");

        // Of these requests only this one sends a header, marking the call as XMLHttpRequest; the
        // others pass null.
        HashMap<String, Object> header = new HashMap<>();
        header.put("X-Requested-With", "XMLHttpRequest");

        HttpRequestManager.getInstance().post(LoginConfig.getInstance().getNeedVerifyCodeUrl(), header, param, callback);
    }
}
