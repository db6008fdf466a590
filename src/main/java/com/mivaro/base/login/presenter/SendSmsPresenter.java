/*
 * Sends an SMS code request and hands the Gson-parsed SendSMSBean to a SendSmsCallback without
 * inspecting it, so any business status inside the bean is left to the listener. Parse exceptions
 * and transport errors both reach onError. Without a listener the response is only logged.
 */
package com.mivaro.base.login.presenter;

import com.google.gson.Gson;
import com.mivaro.base.login.bean.SendSMSBean;
import com.mivaro.base.login.http.api.HttpCallback;
import com.mivaro.base.login.callback.SendSmsCallback;
import com.mivaro.base.login.flow.AppLogger;
import com.mivaro.base.login.request.SmsCodeSendApi;
import com.mivaro.base.login.request.SmsCodeSendRequest;

public class SendSmsPresenter {
    private static final String tag = SendSmsPresenter.class.getSimpleName();

    private SendSmsCallback callback;

    private SmsCodeSendApi model;

    public SendSmsPresenter(){

        model = new SmsCodeSendRequest();
    }
    
    public void setCallback(SendSmsCallback callback){
        this.callback = callback;
    }
    
    /**
     * Builds no payload itself; all five strings are handed straight to the request.
     */
    public void sendSms(String methodName, String signData, String timestamp,String nonce,String deviceId) {
        model.sendSmsCode(methodName, signData, nonce, timestamp, deviceId, new HttpCallback() {
            
            @Override
            public void onSuccess(String result) {
                AppLogger.debug(tag, "response=====" + result);
                try {
                    // Fields absent from the body are left unset by Gson, so the bean can be
                    // partly filled.
                    SendSMSBean sendSMSBean = new Gson().fromJson(result, SendSMSBean.class);
                    if(callback != null){
                        callback.onSmsSent(sendSMSBean );
                    }else {
                        AppLogger.debug(tag, "no callback set for sms result");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if(callback != null){
                        // The listener gets the exception's toString, class name included, not the
                        // raw body.
                        callback.onError(e.toString());
                    }
                }
            }
            @Override
            public void onError(String errorMessage) {
                if(callback != null){
                    callback.onError(errorMessage);
                }
            }
        });
    }
}
