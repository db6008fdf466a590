/*
 * Checks a username with the server and passes the Gson-parsed NeedVerifyCodeBean to a
 * NeedVerifyCodeCallback, leaving the decision on whether a code is needed to the listener.
 * Transport errors pass their message on. With no listener, a parsed result is dropped after being
 * logged.
 */
package com.mivaro.base.login.presenter;

import com.google.gson.Gson;
import com.mivaro.base.login.bean.NeedVerifyCodeBean;
import com.mivaro.base.login.http.api.HttpCallback;
import com.mivaro.base.login.callback.NeedVerifyCodeCallback;
import com.mivaro.base.login.flow.AppLogger;
import com.mivaro.base.login.request.UsernameCheckApi;
import com.mivaro.base.login.request.UsernameCheckRequest;

public class VerifyCodePresenter {
    private static final String tag = VerifyCodePresenter.class.getSimpleName();

    private NeedVerifyCodeCallback callback;

    private UsernameCheckApi model;

    public VerifyCodePresenter(){
        
        model = new UsernameCheckRequest();
    }
    public void setCallback(NeedVerifyCodeCallback callback){
        this.callback = callback;
    }
    
    public void requestVerifyCode(String username){
        // The username is forwarded unchanged; this presenter neither trims nor validates it.
        model.checkUsername(username, new HttpCallback() {
            
            @Override
            public void onSuccess(String result) {
                AppLogger.debug(tag, "needVerifyCode RESULT = " + result);
                try {
                    // A parse failure is printed and passed to the error callback.
                    NeedVerifyCodeBean needVerifyCodeBean = new Gson().fromJson(result, NeedVerifyCodeBean.class);
                    if(callback != null){
                        // The bean is forwarded as parsed; its fields are not checked here.
                        callback.onNeedVerifyCode(needVerifyCodeBean);
                    }
                    
                } catch (Exception e) {
                    e.printStackTrace();
                    if(callback != null){
                        // Unlike the toString used by the other presenters, getMessage is used
                        // here, and it may be null for exceptions without a message.
                        callback.onError(e.getMessage());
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
