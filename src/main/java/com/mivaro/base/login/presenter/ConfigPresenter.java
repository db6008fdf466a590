/*
 * Fetches configuration through ConfigFetchRequest and reports a JSON code of 0 to onStatus with
 * the raw body. A non-zero or missing code, or a body that fails to parse, goes to onError.
 * setCallback must come before the response to fetchConfig, since the success handler uses the
 * listener directly.
 */
package com.mivaro.base.login.presenter;

import com.mivaro.base.login.http.api.HttpCallback;
import com.mivaro.base.login.callback.StatusCallback;
import com.mivaro.base.login.request.ConfigFetchApi;
import com.mivaro.base.login.request.ConfigFetchRequest;

import org.json.JSONObject;

public class ConfigPresenter {

    private static final String tag = TicketPresenter.class.getSimpleName();

    private StatusCallback callback;

    private ConfigFetchApi model;

    public ConfigPresenter(){

        model = new ConfigFetchRequest();
    }

    public void setCallback(StatusCallback callback){
        this.callback = callback;
    }

    public void fetchConfig(){

         model.fetchConfig(new HttpCallback() {
             @Override
             public void onSuccess(String result) {

                 try {
                     JSONObject jsonObject = new JSONObject(result);
                     if (jsonObject.has("code")) {
                         // Code 0 means success; org.json's optInt also reads a numeric string
                         // such as "0" as 0.
                         if (jsonObject.optInt("code") == 0) {

                             callback.onStatus(result);
                         } else {
                             callback.onError(result);
                         }
                     } else {
                         callback.onError(result);
                     }
                 } catch (Exception e) {
                     // A parse failure reports the exception text rather than the body.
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
