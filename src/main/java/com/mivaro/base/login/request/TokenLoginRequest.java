/*
 * Builds a form of fixed flags and app, device and IP values, adds the URL-decoded token, calls
 * HttpRequestManager.onError with the device session key, and posts to the
 * check-token-reg-and-login URL from LoginConfig, handing the reply to the callback.
 */
package com.mivaro.base.login.request;

import com.mivaro.base.login.http.manager.HttpRequestManager;
import com.mivaro.base.login.http.api.HttpCallback;
import com.mivaro.base.login.config.LoginConfig;
import com.mivaro.base.login.flow.AppLogger;
import com.mivaro.base.login.flow.DeviceFpManager;
import com.mivaro.base.login.flow.IpUtils;
import com.mivaro.base.login.flow.MmdsHelper;
import com.mivaro.mmds.Collector;

import java.net.URLDecoder;
import java.util.HashMap;

public class TokenLoginRequest implements TokenLoginApi {

    /**
     * Holds the simple class name, TokenLoginRequest, used as the log tag when decoding fails.
     */
    private final String tag = getClass().getSimpleName();

    @Override
    public void loginWithToken(String mAccount, String mToken, HttpCallback callback) {

        HashMap<String, Object> params = new HashMap<>();
        params.put("type", 2);
        //终端标识
        params.put("terminal", "MOBILE");
        //记住密码
        params.put("rememberMe", "true");
        //返回消息标识
        params.put("callback", "");
        // 应用编号
        params.put("appCode", LoginConfig.getInstance().getAppKey());
        // 终端来源
        params.put("createChannel", LoginConfig.getInstance().getDeviceId());
        // token
        params.put("dfpToken", DeviceFpManager.getInstance().getDfpToken());
        // 设备云
        params.put("detect", MmdsHelper.getMmdsData(Collector.SCENE.LOGIN));
        // 应用版本号
        params.put("appVersion", LoginConfig.getInstance().getAppVersion());
        //ip
        params.put("ip", IpUtils.getIp(LoginConfig.getInstance().getContext()));

        try {
            // The token is URL-decoded with the platform default charset: a%2Bb becomes a+b and a
            // plus sign becomes a space. If decoding throws, for a malformed escape such as %zz,
            // the error is logged and the form goes out without acessToken.
            params.put("acessToken", URLDecoder.decode(mToken));
        } catch (Exception ex) {
            AppLogger.logError(tag, ex.toString());
        }
        // Called with code 1, as in the SMS requests, before the post.
        HttpRequestManager.getInstance().onError(1, "_device_session_id", LoginConfig.getInstance().getExtraInfo());
        HttpRequestManager.getInstance().post(LoginConfig.getInstance().getCheckTokenRegAndLoginUrl(), null, params, callback);

    }


}
