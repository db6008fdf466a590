/*
 * Sends a phone number, uuid and image code to the register-validation URL, and relays the outcome
 * to the caller's Handler. getUserBeanRequest issues a GET through disposeData, whose listener is
 * this object. onSuccess posts the raw response with CODE_SUCCESS_REPONSE and onFailure posts the
 * reason with CODE_FAILED_RESPONSE, while onCommonResponse posts nothing.
 */
package com.mivaro.iot.login.lib.controller;

import android.os.Handler;
import android.os.Message;

import com.mivaro.iot.login.lib.okhttp3.CommonOkHttpClient;
import com.mivaro.iot.login.lib.okhttp3.consts.URLConfig;
import com.mivaro.iot.login.lib.okhttp3.listener.DisposeDataHandle;
import com.mivaro.iot.login.lib.okhttp3.listener.DisposeDataListener;
import com.mivaro.iot.login.lib.okhttp3.request.CommonRequest;
import com.mivaro.iot.login.lib.okhttp3.request.RequestParams;

public class GetSmsCodeTask implements DisposeDataListener {
    private Handler mHandler;
    DisposeDataHandle disposeData = new DisposeDataHandle(this);
    public static final String TAG_CHECK_CODE = "tag_check_code";
    public static final int CODE_SUCCESS_REPONSE = 2132;
    public static final int CODE_FAILED_RESPONSE = 2134;
    private static final String CODE_SUCCESS = "success";

    public GetSmsCodeTask(Handler handler) {
        this.mHandler = handler;
    }

    @Override
    public void onSuccess(Object responseObj) {
        //请求成功时处理
        Message msg = mHandler.obtainMessage();
        // The message comes from the handler's obtainMessage, so it is already targeted at that
        // handler; mHandler must be non-null because it is used without a check.
        msg.obj = responseObj;
        msg.what = CODE_SUCCESS_REPONSE;
        mHandler.sendMessage(msg);
    }

    @Override
    public void onFailure(Object reasonObj) {
        //请求失败时处理
        Message msg = mHandler.obtainMessage();
        msg.obj = reasonObj;
        msg.what = CODE_FAILED_RESPONSE;
        mHandler.sendMessage(msg);
    }

    /**
     * Responses routed to this callback send no message to the handler.
     */
    @Override
    public void onCommonResponse(Object responseObj) {
    }

    public void getUserBeanRequest(String phone, String uuid, String imageCode) {
        RequestParams params = new RequestParams();
        params.put("phone", phone);
        params.put("uuid", uuid);
        params.put("imageCode", imageCode);
        // TAG_CHECK_CODE is used as the request tag, and the three fields travel as GET
        // parameters.
        CommonOkHttpClient.get(CommonRequest.createGetRequest(TAG_CHECK_CODE, URLConfig
                .getInstance().mRegisteValidAndGenerateSmsCode, params), disposeData);
    }
}
