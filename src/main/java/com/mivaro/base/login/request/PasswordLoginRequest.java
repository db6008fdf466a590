/*
 * Builds and posts the password-login form to the login URL in one of two shapes chosen by
 * isEncrypt. The encrypted shape sends the username, the password encrypted with the key in
 * LoginConfig's odin field, one verification route and the detect value from MmdsHelper; the other
 * sends service, fingerprint and app data with deviceId from DeviceUtil2. Both call
 * HttpRequestManager.onError with the device session key before posting, and the reply goes to the
 * callback.
 */
package com.mivaro.base.login.request;

import android.content.Context;
import android.text.TextUtils;

import com.mivaro.base.login.http.manager.HttpRequestManager;
import com.mivaro.base.login.http.api.HttpCallback;
import com.mivaro.base.login.config.LoginConfig;
import com.mivaro.base.login.flow.DeviceFpManager;
import com.mivaro.base.login.flow.MmdsHelper;
import com.mivaro.base.login.flow.PasswordEncryptor;
import com.mivaro.base.login.config.DeviceUtil2;
import com.mivaro.mmds.Collector;

import java.util.HashMap;

/**
 * 密码登录
 */

public class PasswordLoginRequest implements PasswordLoginApi {

    @Override
    public void loginWithPassword(boolean isEncrypt, Context mContext, String account, String password,
                                  String verifyCode, boolean needSlide, String slideVerifyCode, String service,
                                  String uuid, String iarVerifyCode, HttpCallback callback) {
        HashMap<String, Object> params = new HashMap<>();

        if (isEncrypt) {
            params.put("jsonViewType", "true");
            params.put("rememberMe", "true");
            params.put("rememberMeType", "app");
            //用户名
            params.put("username", account);
            // token
            params.put("dfpToken", DeviceFpManager.getInstance().getDfpToken());
            String key = LoginConfig.getInstance().odin;
            // If encrypt throws, the stack trace is printed and password2 is sent as this empty
            // string.
            String encryptPassword = "";
            try {
                encryptPassword = PasswordEncryptor.encrypt(password, key);
            } catch (Exception e) {
                e.printStackTrace();
            }
            params.put("password2", encryptPassword);
            // One verification route is added: a non-null, non-empty iarVerifyCode wins; otherwise
            // needSlide picks the slide code, else the image code goes with sceneId logonImg and
            // uuid. Example: iar empty and needSlide false gives verifyCode, sceneId and uuid.
            if (!TextUtils.isEmpty(iarVerifyCode)) {
                params.put("iarVerifyCode", iarVerifyCode);
            } else {
                if (needSlide) {
                    params.put("slideVerifyCode", slideVerifyCode);
                } else {
                    params.put("verifyCode", verifyCode);
                    params.put("sceneId", "logonImg");
                    params.put("uuid", uuid);
                }
            }
            // 跳转到资源
            params.put("service", service);
            params.put("loginChannel", LoginConfig.getInstance().getDeviceId());
            params.put("loginTheme", LoginConfig.getInstance().getLoginTheme());
            params.put("terminal", "MOBILE");
            params.put("deviceId", LoginConfig.getInstance().getExtraInfo());
            params.put("detect", MmdsHelper.getMmdsData(Collector.SCENE.LOGIN));
            params.put("appVersion", LoginConfig.getInstance().getAppVersion());
        } else {
            // In this branch rememberMe is stored as a Boolean, while the encrypted branch stores
            // the string true.
            params.put("jsonViewType", "true");
            //记住密码
            params.put("rememberMe", true);
            params.put("rememberMeType", "app");
            //登录成功后跳转的资源
            params.put("service", service);
            // 设备指纹
            params.put("dfpToken", DeviceFpManager.getInstance().getDfpToken());
            //themes
            params.put("loginTheme", LoginConfig.getInstance().getLoginTheme());
            // channel
            params.put("loginChannel", LoginConfig.getInstance().getDeviceId());
            // 终端类型
            params.put("terminal", "MOBILE");
            // deviceId here comes from DeviceUtil2 with the caller's context, not from
            // LoginConfig's extra info as in the encrypted branch.
            params.put("deviceId", DeviceUtil2.getOdin(mContext));
            // 应用版本号
            params.put("appVersion", LoginConfig.getInstance().getAppVersion());
        }

        // Runs before the post in both branches, passing code 2, the _device_session_id key and
        // LoginConfig's extra info; the SMS and token requests pass 1.
        HttpRequestManager.getInstance().onError(2, "_device_session_id", LoginConfig.getInstance().getExtraInfo());
        HttpRequestManager.getInstance().post(LoginConfig.getInstance().getLoginUrl(), null, params, callback);
    }
}
