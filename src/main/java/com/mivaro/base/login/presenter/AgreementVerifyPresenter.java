/*
 * Requests a JSON view and turns its success flag into a ProtocolCallback outcome. The listener
 * must be set with setCallback before the response to verifyAgreement arrives; with none set,
 * every outcome is dropped. A true success flag also shuts down the singleton HttpRequestManager
 * before the listener is told.
 */
package com.mivaro.base.login.presenter;

import com.mivaro.base.login.http.manager.HttpRequestManager;
import com.mivaro.base.login.http.api.HttpCallback;
import com.mivaro.base.login.callback.ProtocolCallback;
import com.mivaro.base.login.request.JsonViewRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class AgreementVerifyPresenter {

    private ProtocolCallback callback;

    private JsonViewRequest model;

    public AgreementVerifyPresenter() {
        model = new JsonViewRequest();
    }

    public void setCallback(ProtocolCallback callback){
        this.callback = callback;
    }
    
    public void verifyAgreement(){
        model.requestJsonView(new HttpCallback() {
            
            @Override
            public void onSuccess(String result) {
                if(callback != null){
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // optBoolean yields false when success is missing, so such bodies count as
                        // protocol errors.
                        if (jsonObject.optBoolean("success")){
                            HttpRequestManager.getInstance().shutdown();
                            callback.onAgreed(result);
                        } else {
                            callback.onProtocolError(result);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // A body that is not JSON is passed on unchanged as the protocol error.
                        callback.onProtocolError(result);
                    }
                   
                }
            }
            
            @Override
            public void onError(String errorMessage) {
                if(callback != null){
                    // Transport failures also go to onProtocolError; onError from BaseCallback is
                    // never called in this class.
                    callback.onProtocolError(errorMessage);
                }
            }
        });
    }
}
