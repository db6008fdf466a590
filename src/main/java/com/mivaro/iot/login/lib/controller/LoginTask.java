/*
 * Sends the login request, for both password login and automatic login, and forwards the outcome
 * to a Handler or a callback. sendLoginRequest picks an RSA public key by environment, encrypts
 * the password and builds the common parameters. It adds the credential and verification fields
 * only when isAutoLogin is false. sendAutoLoginReuest calls it with empty credentials and
 * isAutoLogin true. onSuccess posts CODE_SUCCESS and passes the response to the login helper for
 * the callback, while onFailure and onCommonResponse both count as failures. Each constructor sets
 * only one of mHandler or mCallBack, so the null checks skip the other.
 */
package com.mivaro.iot.login.lib.controller;

import android.os.Handler;
import android.os.Message;

import com.mivaro.iot.login.lib.config.DebugOrRelease;
import com.mivaro.iot.login.lib.config.Env;
import com.mivaro.iot.login.lib.config.LoginModuleConfig;
import com.mivaro.iot.login.lib.helper.SuningIOTLoginFacade;
import com.mivaro.iot.login.lib.helper.SuningLoginHelper;
import com.mivaro.iot.login.lib.helper.callback.SuningIOTAutoLoginCallback;
import com.mivaro.iot.login.lib.okhttp3.CommonOkHttpClient;
import com.mivaro.iot.login.lib.okhttp3.consts.URLConfig;
import com.mivaro.iot.login.lib.okhttp3.listener.DisposeDataHandle;
import com.mivaro.iot.login.lib.okhttp3.listener.DisposeHandleCookieListener;
import com.mivaro.iot.login.lib.okhttp3.request.CommonRequest;
import com.mivaro.iot.login.lib.okhttp3.request.RequestParams;
import com.mivaro.iot.login.lib.util.DeviceUtils;
import com.mivaro.iot.login.lib.util.LogX;
import com.mivaro.iot.login.lib.util.MMDSUtils;
import com.mivaro.iot.login.lib.util.encrypt.SNEncryptionUtil;
import com.mivaro.iot.login.lib.view.PicVerfifyCodeView;
import com.mivaro.mmds.Collector;

import java.net.URLEncoder;
import java.util.ArrayList;

public class LoginTask implements DisposeHandleCookieListener {
    private SuningIOTAutoLoginCallback mCallBack;
    private Handler mHandler;
    DisposeDataHandle disposeData = new DisposeDataHandle(this);
    public static final String TAG_LOGIN = "tag_login";
    public static final int CODE_SUCCESS = 2456;
    public static final int CODE_ERROR = 2457;

    public LoginTask(Handler handler) {
        this.mHandler = handler;
    }

    public LoginTask(SuningIOTAutoLoginCallback callback) {
        this.mCallBack = callback;
    }

    @Override
    public void onSuccess(Object responseObj) {
        // The full response is logged at error level on every success.
        LogX.e("登录", responseObj.toString());
        //请求成功时处理
        if (mHandler != null) {
            // A new Message is created rather than obtained; Handler.sendMessage sets its target.
            Message msg = new Message();
            msg.obj = responseObj;
            msg.what = CODE_SUCCESS;
            mHandler.sendMessage(msg);
        }
        if (mCallBack != null) {
            SuningLoginHelper.handlerLoginData(responseObj, mCallBack);
        }
    }

    @Override
    public void onFailure(Object reasonObj) {
        //请求失败时处理
        if (mHandler != null) {
            Message msg = new Message();
            msg.obj = reasonObj;
            msg.what = CODE_ERROR;
            mHandler.sendMessage(msg);
        }
        if (mCallBack != null) {
            mCallBack.onAutoLoginFail();
        }
    }

    @Override
    public void onCommonResponse(Object responseObj) {
        // A common response is reported as CODE_ERROR, exactly like a failure.
        if (mHandler != null) {
            Message msg = new Message();
            msg.obj = responseObj;
            msg.what = CODE_ERROR;
            mHandler.sendMessage(msg);
        }
        if (mCallBack != null) {
            mCallBack.onAutoLoginFail();
        }
    }

    /**
     * Cookies delivered to this listener are ignored.
     */
    @Override
    public void onCookie(ArrayList<String> cookieList) {

    }

    /**
     * The null code view is never touched, because isAutoLogin true skips the branch that reads
     * it.
     */
    public void sendAutoLoginReuest(String dfpToken, String deviceSessionId) {
        sendLoginRequest("", "", false, "", null, "", dfpToken, deviceSessionId, true);
    }

    public void sendLoginRequest(String account, String pwd, boolean isSlideVerify, String
            slideVerify, PicVerfifyCodeView picVerfifyCodeView, String verfifyCode, String
                                         dfpToken, String deviceSessionId, boolean isAutoLogin) {
        DeviceUtils.getAndroidID(SuningIOTLoginFacade.getContext());
        String encryptPwd = "";
        String key = "";
        // The key follows the build environment: SIT reuses the PRE key, and any other environment
        // leaves key as an empty string.
        if (DebugOrRelease.getDebugOrRelease().equals(Env.PRD)) {
            key = LoginModuleConfig.LOGIN_PRD_PUBLIC_KEY;
        } else if (DebugOrRelease.getDebugOrRelease().equals(Env.PRE)) {
            key = LoginModuleConfig.LOGIN_PRE_PUBLIC_KEY;
        } else if (DebugOrRelease.getDebugOrRelease().equals(Env.SIT)) {
            key = LoginModuleConfig.LOGIN_PRE_PUBLIC_KEY;
        }
        // An encryption error is only printed and leaves encryptPwd empty; the request is still
        // sent.
        try {
            encryptPwd = SNEncryptionUtil.encryptRSA(pwd, key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        RequestParams params = new RequestParams();
        // The security-info URL is URL-encoded and appended to the auth URL to form the service
        // parameter.
        StringBuilder mAnquanAuth = new StringBuilder(URLConfig.getInstance()
                .mQuerySecurityInfoUrl);
        String encryptService = URLEncoder.encode(mAnquanAuth.toString());
        //必选参数
        params.put("loginChannel", LoginModuleConfig.LOGIN_CHANLE);
        params.put("terminal", "MOBILE");
        params.put("appVersion", DeviceUtils.getVersionName(SuningIOTLoginFacade.getContext()));
        params.put("dfpToken", dfpToken);
        params.put("deviceId", deviceSessionId);
        // detect carries the collector's data for the LOGIN scene.
        params.put("detect", MMDSUtils.getMMDS(Collector.SCENE.LOGIN));
        params.put("service", URLConfig.getInstance().mAnQuanAuthUrl + encryptService);
        params.put("jsonViewType", "true");
        params.put("rememberMe", "true");
        // Only password login adds these fields. With isSlideVerify true the slide code is sent;
        // otherwise the image code, its scene id and the uuid from picVerfifyCodeView are sent, so
        // the view must then be non-null.
        if (!isAutoLogin) {
            //必选参数
            params.put("password2", encryptPwd);
            params.put("loginTheme", LoginModuleConfig.LOGIN_THEME);
            params.put("sceneFlag", "3");
            params.put("username", account);
            params.put("rememberMeType", "app");
            //可选参数
            if (isSlideVerify) {
                params.put("slideVerifyCode", slideVerify);
            } else {
                params.put("verifyCode", verfifyCode);
                params.put("sceneId", "logonImg");
                params.put("uuid", picVerfifyCodeView.getUuid());
            }
        }
        // TAG_LOGIN tags the POST, and disposeData routes all results back into this object's
        // callbacks.
        CommonOkHttpClient.post(CommonRequest.createPostRequest(TAG_LOGIN, URLConfig
                .getInstance().mLoginUrl, params), disposeData);
    }
}
