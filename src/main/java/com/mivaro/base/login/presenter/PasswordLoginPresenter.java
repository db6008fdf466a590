/*
 * Sends a password login to the auth URL from ServerUrls and reduces the JSON reply to success or
 * failure for a PasswordLoginCallback. A success passes the raw body on. A failure body is first
 * handed to LoginErrorHandler with the user name, and then onError gets null, so the error detail
 * stays with that handler. Transport errors keep their message. The listener must be set
 * beforehand, or the reply is only logged.
 */
package com.mivaro.base.login.presenter;

import android.content.Context;

import com.mivaro.base.login.http.api.HttpCallback;
import com.mivaro.base.login.callback.PasswordLoginCallback;
import com.mivaro.base.login.config.ServerUrls;
import com.mivaro.base.login.flow.AppLogger;
import com.mivaro.base.login.flow.LoginErrorHandler;
import com.mivaro.base.login.request.PasswordLoginApi;
import com.mivaro.base.login.request.PasswordLoginRequest;

import org.json.JSONObject;

public class PasswordLoginPresenter {
  private static final String tag = AuthCheckPresenter.class.getSimpleName();
  private PasswordLoginApi model;

  private PasswordLoginCallback callback;
  
  public PasswordLoginPresenter(){
      model = new PasswordLoginRequest();
  }
  
  /**
   * The parameters are forwarded unchanged to the request, with the auth URL inserted between
   * deviceId and requestTime.
   */
  public void loginWithPassword(boolean isFirst,Context mContext, String userName,String password,String loginToken,boolean isNeedRead
          ,String deviceId,String requestTime,String channelCode){
      StringBuilder url = ServerUrls.getShcssAuthUrl();
     model.loginWithPassword(isFirst,mContext, userName, password, loginToken, isNeedRead, deviceId, url.toString(), requestTime, channelCode, new HttpCallback() {
          
        @Override
        public void onSuccess(String result) {
            AppLogger.debug(tag, "账密登录返回成功result: " + result);
            try {
                if(callback != null){
                    JSONObject jsonObject = new JSONObject(result);
                    // A missing code and a code other than 0 or "success" are handled the same way.
                    if (jsonObject.has("code")){
                        // The -1 default keeps a non-numeric code out of the 0 match: "success"
                        // gives -1 from optInt and then matches as a string, while a numeric
                        // string "0" is read as 0.
                        if (jsonObject.optInt("code", -1) == 0 || "success".equals(jsonObject.optString("code"))){ //登录成功
                            callback.onSuccess(result);
                        } else {
                            LoginErrorHandler.parseLoginResponse(result,userName);
                            callback.onError(null);
                        }
                    } else {
                        LoginErrorHandler.parseLoginResponse(result,userName);
                        callback.onError(null);
                    }
                }
            } catch (Exception e) {
                if(callback != null){
                    // Parse failures skip LoginErrorHandler and give the listener null as well.
                    callback.onError(null);
                }
                e.printStackTrace();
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
  
  public void setCallback(PasswordLoginCallback callback){
      this.callback = callback;
  }
}
