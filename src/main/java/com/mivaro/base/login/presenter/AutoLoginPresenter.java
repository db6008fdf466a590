/*
 * Re-runs the password login call with empty credentials and fixed false flags against the auth
 * URL, then reports code 0 as success. Every other outcome from a received body, including a
 * missing code or unparsable JSON, reaches onError with a null message, so listeners must accept
 * null. Transport failures pass their own message through. Register the listener with setCallback
 * before autoLogin; without one the body is only logged.
 */
package com.mivaro.base.login.presenter;

import android.content.Context;

import com.mivaro.base.login.http.api.HttpCallback;
import com.mivaro.base.login.callback.PasswordLoginCallback;
import com.mivaro.base.login.config.ServerUrls;
import com.mivaro.base.login.flow.AppLogger;
import com.mivaro.base.login.request.PasswordLoginApi;
import com.mivaro.base.login.request.PasswordLoginRequest;

import org.json.JSONObject;

public class AutoLoginPresenter {
  private static final String tag = AuthCheckPresenter.class.getSimpleName();
  private PasswordLoginApi model;

  private PasswordLoginCallback callback;
  
  public AutoLoginPresenter(){
      model = new PasswordLoginRequest();
  }
  
  public void autoLogin(Context mContext){
      StringBuilder url = ServerUrls.getShcssAuthUrl();
     // The arguments are isFirst false, the context, an empty user name, password and token,
     // isNeedRead false, an empty device id, the auth URL, then an empty request time and channel
     // code.
     model.loginWithPassword(false,mContext, "", "", "", false, "", url.toString(), "", "", new HttpCallback() {
          
        @Override
        public void onSuccess(String result) {
            AppLogger.debug(tag, "账密登录返回成功result: " + result);
            try {
                // Without a listener the JSON is not even parsed.
                if(callback != null){
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.has("code")){
                        if (jsonObject.optInt("code")== 0){ //登录成功
                            if(callback != null){
                                callback.onSuccess(result);
                            }
                        } else {
                            if(callback != null){
                                callback.onError(null);
                            }

                        }
                    } else {
                        if(callback != null){
                            callback.onError(null);
                        }

                    }
                }
            } catch (Exception e) {
                if(callback != null){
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
