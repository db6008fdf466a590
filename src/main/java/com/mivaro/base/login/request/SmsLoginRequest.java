/*
 * Submits a phone number and SMS code: it builds fixed fields and app and device values plus
 * smsCode, adds at most one verification route, calls HttpRequestManager.onError with the device
 * session key, and posts to the check-login-account URL, with the reply going to the callback.
 */
package com.mivaro.base.login.request;

import com.mivaro.base.login.http.manager.HttpRequestManager;
import com.mivaro.base.login.http.api.HttpCallback;
import com.mivaro.base.login.config.LoginConfig;
import com.mivaro.base.login.flow.DeviceFpManager;
import com.mivaro.base.login.flow.MmdsHelper;
import com.mivaro.mmds.Collector;

import java.util.HashMap;

public class SmsLoginRequest implements SmsLoginApi {

    @Override
    public void loginWithSms(String account, String smsCode, String sillerCode, String imgCode, String iarVerifyCode,
                             String uuid, HttpCallback callback
    ) {
        HashMap<String, Object> sms = new HashMap<>();
        sms.put("type", 2);
        // 终端标识
        sms.put("terminal", "MOBILE");
        // 短信验证版本
        sms.put("smsCodeVersion", "1.0");
        // 应用编号
        sms.put("appCode", LoginConfig.getInstance().getAppKey());
        // 应用版本号
        sms.put("appVersion", LoginConfig.getInstance().getAppVersion());
        // 终端来源
        sms.put("createChannel", LoginConfig.getInstance().getDeviceId());
        // 设备云
        sms.put("detect", MmdsHelper.getMmdsData(Collector.SCENE.LOGIN));
        sms.put("deviceId", LoginConfig.getInstance().getExtraInfo());
        // token
        sms.put("dfpToken", DeviceFpManager.getInstance().getDfpToken());
        // phone
        sms.put("phoneNumber", account);
        // Unlike SmsCodeSendRequest, this form has no loginChannel or ip keys.
        sms.put("smsCode", smsCode);

        // Same priority as sending: a non-empty sillerCode, then iarVerifyCode, then imgCode; only
        // the exact empty string is skipped, so null takes a branch. The caller's uuid is used
        // only with imgCode.
        if (!"".equals(sillerCode)) {
            sms.put("uuid", "sillerVerifyCode");
            sms.put("sillerCode", sillerCode);
        } else {
            if (!"".equals(iarVerifyCode)) {
                sms.put("uuid", "iarVerifyCode");
                sms.put("iarVerifyCode", iarVerifyCode);
            } else {
                if (!"".equals(imgCode)) {
                    sms.put("imgCode", imgCode);
                    sms.put("uuid", uuid);
                    sms.put("sceneId", "logonImg");
                }
            }

        }
        // Called with code 1 and LoginConfig's extra info before the post.
        HttpRequestManager.getInstance().onError(1, "_device_session_id", LoginConfig.getInstance().getExtraInfo());
        HttpRequestManager.getInstance().post(LoginConfig.getInstance().getCheckLoginAccountUrl(), null, sms, callback);

    }
}
