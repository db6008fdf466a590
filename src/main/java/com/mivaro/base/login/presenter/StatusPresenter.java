/*
 * Runs the quick-login request through a SimpleGetRequest and reports a JSON code of 0 to onStatus
 * of a RiskQueryCallback with the raw body. Non-zero or missing codes pass the raw body to
 * onError, and unparsable bodies pass the exception text. setCallback must come before the
 * response, since the success handler calls the listener directly.
 */
package com.mivaro.base.login.presenter;

import com.mivaro.base.login.http.api.HttpCallback;
import com.mivaro.base.login.callback.RiskQueryCallback;
import com.mivaro.base.login.request.QuickLoginApi;
import com.mivaro.base.login.request.SimpleGetRequest;

import org.json.JSONObject;

public class StatusPresenter {
    private static final String tag = TicketPresenter.class.getSimpleName();

    private RiskQueryCallback callback;

    private  QuickLoginApi model;
    
    public StatusPresenter(){
        
        model = new SimpleGetRequest();
    }
    
    public void setCallback(RiskQueryCallback callback){
        this.callback = callback;
    }
    
    public void queryRiskStatus(){
        model.requestQuickLogin(new HttpCallback() {
            
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.has("code")) {
                        // Only code 0 succeeds; optInt also accepts a numeric string such as "0".
                        if (jsonObject.optInt("code") == 0) {
                            callback.onStatus(result);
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
