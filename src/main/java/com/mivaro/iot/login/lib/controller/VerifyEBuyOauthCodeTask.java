/*
 * Trades a temporary oauth code for a login by POSTing a fixed form to the login URL. It hands the
 * result to the caller's Handler as a Message: what is CODE_SUCCESS_OAUTH_CODE (2132) with the
 * response in obj, or CODE_FAILED_OAUTH_CODE (2134) with the failure reason in obj. The
 * constructor stores the Handler and a DisposeDataHandle around this listener, and
 * getUserBeanRequest starts one exchange. The Handler must be non-null, because both callbacks
 * call obtainMessage on it without a check.
 */
package com.mivaro.iot.login.lib.controller;

import android.os.Handler;
import android.os.Message;

import com.mivaro.iot.login.lib.config.LoginModuleConfig;
import com.mivaro.iot.login.lib.helper.SuningIOTLoginFacade;
import com.mivaro.iot.login.lib.okhttp3.CommonOkHttpClient;
import com.mivaro.iot.login.lib.okhttp3.consts.URLConfig;
import com.mivaro.iot.login.lib.okhttp3.listener.DisposeDataHandle;
import com.mivaro.iot.login.lib.okhttp3.listener.DisposeDataListener;
import com.mivaro.iot.login.lib.okhttp3.request.CommonRequest;
import com.mivaro.iot.login.lib.okhttp3.request.RequestParams;
import com.mivaro.iot.login.lib.util.DeviceUtils;
import com.mivaro.iot.login.lib.util.MMDSUtils;
import com.mivaro.mmds.Collector;

import okhttp3.Request;

public class VerifyEBuyOauthCodeTask implements DisposeDataListener {
    /**
     * The receiving Handler switches on message.what against these two codes. They must stay
     * distinct from any other codes that Handler already handles.
     */
    public static final int CODE_SUCCESS_OAUTH_CODE = 2132;
    public static final int CODE_FAILED_OAUTH_CODE = 2134;//失败

    private DisposeDataHandle disposeData;
    private Handler mHandler;


    public VerifyEBuyOauthCodeTask(Handler handler) {
        this.disposeData = new DisposeDataHandle(this);
        this.mHandler = handler;
    }


    @Override
    public void onCommonResponse(Object responseObj) {

    }

    @Override
    public void onSuccess(Object responseObj) {
        // There is no null check on mHandler here, unlike QuerySecurityInfoTask.sendMessage, so a
        // valid Handler is a precondition of the constructor.
        Message message = mHandler.obtainMessage();
        message.obj = responseObj;
        message.what = CODE_SUCCESS_OAUTH_CODE;
        mHandler.sendMessage(message);
    }

    @Override
    public void onFailure(Object reasonObj) {
        Message message = mHandler.obtainMessage();
        message.obj = reasonObj;
        message.what = CODE_FAILED_OAUTH_CODE;
        mHandler.sendMessage(message);
    }

    public void getUserBeanRequest(String service, String client_id, String client_secret, String code, String sign,
                                   String dfpToken,String deviceId) {

        RequestParams params = new RequestParams();
        params.put("service", service); // 服务名
        params.put("client_id", client_id);  // 客户端ID
        params.put("client_secret", client_secret); // 加密串
        params.put("code", code); //  临时票据
        params.put("sign", sign);  // 签名串
        // oauth_provider, jsonViewType, rememberMe, rememberMeType and terminal are fixed values.
        // Everything else comes from the arguments or from module configuration.
        params.put("oauth_provider", "SuningPassportProvider"); //oauth 服务提供方 固定字段 SuningPassportProvider
        params.put("jsonViewType", "true"); // 是否允许登录成功后 json view 格式反馈
        // Channel and theme are read from the LoginModuleConfig statics when this runs, so the
        // facade's setLoginChannel and setLoginTheme must be called before the request to take
        // effect.
        params.put("loginChannel", LoginModuleConfig.LOGIN_CHANLE); // 投放渠道
        params.put("loginTheme", LoginModuleConfig.LOGIN_THEME);  // 登录主题
        params.put("rememberMe", "true"); // 是否记住密码
        params.put("rememberMeType", "app"); // 记住我方式 类型 app
        params.put("terminal", "MOBILE"); // 终端
        // The version is read through the facade's context, which only SuningIOTLoginFacade.init
        // assigns, so init must have run before this request.
        params.put("appVersion", DeviceUtils.getVersionName(SuningIOTLoginFacade.getContext())); // app 的版本号
        params.put("dfpToken", dfpToken); // 指纹token 风控
        params.put("deviceId",deviceId);// 设备ID
        // Login-detection data is collected at the moment of the request for the LOGIN scene.
        params.put("detect", MMDSUtils.getMMDS(Collector.SCENE.LOGIN)); // 登录检测数据

        String url = URLConfig.getInstance().mLoginUrl;
        // Unlike the security tasks, this POST passes null instead of CommonRequest.getHeadParams
        // for headers.
        Request request = CommonRequest.createPostRequest(url, url, null, params);
        CommonOkHttpClient.post(request, disposeData);
    }



}
