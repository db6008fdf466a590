/*
 * Asks the server to send an SMS code to the given phone number. It fills fixed fields and app and
 * device values from LoginConfig, DeviceFpManager, MmdsHelper and IpUtils, then at most one
 * verification route, calls HttpRequestManager.onError with the device session key, and posts to
 * the send-SMS URL, handing the reply to the callback.
 */
package com.mivaro.base.login.request;

import com.mivaro.base.login.http.manager.HttpRequestManager;
import com.mivaro.base.login.http.api.HttpCallback;
import com.mivaro.base.login.config.LoginConfig;
import com.mivaro.base.login.flow.DeviceFpManager;
import com.mivaro.base.login.flow.IpUtils;
import com.mivaro.base.login.flow.MmdsHelper;
import com.mivaro.mmds.Collector;

import java.util.HashMap;

public class SmsCodeSendRequest implements SmsCodeSendApi {
    @Override
    public void sendSmsCode(String account, String sillerCode, String imgCode, String iarCode, String uuid,
                            HttpCallback callback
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
        // 渠道
        sms.put("loginChannel", LoginConfig.getInstance().getDeviceId());
        sms.put("ip", IpUtils.getIp(LoginConfig.getInstance().getContext()));

        // Only the exact empty string counts as absent, so a null code takes its branch. Priority
        // is siller, then iar, then image code; when all are empty no uuid is sent. Example:
        // siller empty and iar X gives uuid iarVerifyCode and iarVerifyCode X.
        if (!"".equals(sillerCode)) {
            // uuid carries the route name here; the caller's uuid is sent only on the image-code
            // route.
            sms.put("uuid", "sillerVerifyCode");
            sms.put("sillerCode", sillerCode);
        } else {
            if (!"".equals(iarCode)) {
                sms.put("uuid", "iarVerifyCode");
                sms.put("iarVerifyCode", iarCode);
            } else {
                if (!"".equals(imgCode)) {
                    sms.put("imgCode", imgCode);
                    sms.put("uuid", uuid);
                    sms.put("sceneId", "logonImg");
                }
            }
        }
        HttpRequestManager.getInstance().onError(1, "_device_session_id", LoginConfig.getInstance().getExtraInfo());
        HttpRequestManager.getInstance().post(LoginConfig.getInstance().getSendSmsUrl(), null, sms, callback);
    }
}
