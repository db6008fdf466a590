/*
 * Submits an SMS login check for a member and forwards the Gson-parsed SMSCheckLoginAccountBean to
 * a SmsCheckCallback as is. Parsing failures and transport errors reach onError. With no listener
 * set, results are dropped with no log beyond the raw response line.
 */
package com.mivaro.base.login.presenter;

import com.google.gson.Gson;
import com.mivaro.base.login.bean.SMSCheckLoginAccountBean;
import com.mivaro.base.login.http.api.HttpCallback;
import com.mivaro.base.login.callback.SmsCheckCallback;
import com.mivaro.base.login.flow.AppLogger;
import com.mivaro.base.login.request.SmsLoginApi;
import com.mivaro.base.login.request.SmsLoginRequest;

public class SmsCheckPresenter {
    private static final String tag = SendSmsPresenter.class.getSimpleName();

    private SmsCheckCallback callback;

    private SmsLoginApi model;

    public SmsCheckPresenter(){

        model = new SmsLoginRequest();
    }

    public void setCallback(SmsCheckCallback callback){
        this.callback = callback;
    }
    
    public void checkLoginAccount(String memberId, String methodName, String signData, String timestamp, String nonce, String deviceId) {
        // memberId and the five signing strings are forwarded unchanged; the presenter adds
        // nothing to them.
        model.loginWithSms(memberId, methodName, signData, nonce, timestamp, deviceId, new HttpCallback() {
            
          @Override
          public void onSuccess(String result) {
              AppLogger.debug(tag, "checkLoginAccount result==" + result);
              try {
                  // Success here only means the body parsed; whether the account check passed is
                  // read from the bean and left to the listener.
                  SMSCheckLoginAccountBean smsCheckLoginAccountBean = new Gson().fromJson(result, SMSCheckLoginAccountBean.class);
                  if(callback != null){
                      callback.onSmsChecked(smsCheckLoginAccountBean);
                  }
              } catch (Exception e) {
                  e.printStackTrace();
                  if(callback != null){
                      // The listener sees the toString text, which includes the exception class.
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
