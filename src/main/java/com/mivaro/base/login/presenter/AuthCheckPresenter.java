/*
 * Signs an authorization code and asks the auth server whether it is authorized.
 * checkAuthorization builds a signature from LoginConfig session and push values, then sends the
 * code and signature to the auth URL from ServerUrls. A zero code in the JSON reply reaches
 * onAuthorized, and anything else reaches onError. setCallback should run first, because the
 * success handler calls the listener directly.
 */
package com.mivaro.base.login.presenter;

import com.mivaro.base.login.http.api.HttpCallback;
import com.mivaro.base.login.callback.AuthCheckCallback;
import com.mivaro.base.login.config.LoginConfig;
import com.mivaro.base.login.config.ServerUrls;
import com.mivaro.base.login.flow.AppLogger;
import com.mivaro.base.login.flow.PasswordEncryptor;
import com.mivaro.base.login.request.OauthLoginApi;
import com.mivaro.base.login.request.OauthLoginRequest;

import org.json.JSONObject;

public class AuthCheckPresenter {
    private static final String tag = AuthCheckPresenter.class.getSimpleName();

    private AuthCheckCallback callback ;

    private  OauthLoginApi model ;

    public AuthCheckPresenter(){
        model = new OauthLoginRequest();
    }
    
    public void setCallback(AuthCheckCallback callback){
        this.callback = callback;
    }

    public void checkAuthorization(String authCode) {
        String sign = "";
        // The source string is the session key, the push key and the auth code joined with no
        // separator, in that order; the push token is the encryption key.
        String source = LoginConfig.getInstance().getSessionKey()
                      + LoginConfig.getInstance().getPushKey() + authCode;
        try {
            sign = PasswordEncryptor.encrypt(source,
                    LoginConfig.getInstance().getPushToken());
        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onError(e.toString());
            }
            // No request is made when signing fails; the listener only sees the exception text.
            return;
        }
        
        StringBuilder bUrl = ServerUrls.getShcssAuthUrl();
        model.loginWithOauth(bUrl.toString(), authCode, sign, new HttpCallback() {
            
            @Override
            public void onSuccess(String result) {
                AppLogger.debug(tag, "检测是否授权成功===" + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.has("code")) {
                        // Only code 0 counts as authorized; the raw body, not a message, is handed
                        // on in both branches.
                        if (jsonObject.optInt("code") == 0) {
                            
                            callback.onAuthorized(result);
                        } else {
                            callback.onError(result);
                        }
                    } else {
                        callback.onError(result);
                    }
                } catch (Exception e) {
                    callback.onError(e.toString());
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
