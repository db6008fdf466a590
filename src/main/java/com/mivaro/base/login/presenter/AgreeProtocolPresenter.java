/*
 * Fires the channel-login request through a ChannelUrlRequest and only logs the outcome. No
 * listener is told about success or failure, so callers get no result from agreeProtocol.
 */
package com.mivaro.base.login.presenter;

import com.mivaro.base.login.http.api.HttpCallback;
import com.mivaro.base.login.flow.AppLogger;
import com.mivaro.base.login.request.ChannelUrlApi;
import com.mivaro.base.login.request.ChannelUrlRequest;

public class AgreeProtocolPresenter {
    private static final String tag = AuthCheckPresenter.class.getSimpleName();

    private ChannelUrlApi model;

    public AgreeProtocolPresenter(){
        model = new ChannelUrlRequest();
    }
    
    /**
     * Fire-and-forget: the method returns at once, and both the response body and any error
     * message go only to the debug log.
     */
    public void agreeProtocol(){
         model.requestChannelLogin(new HttpCallback() {
            
            @Override
            public void onSuccess(String result) {
                AppLogger.debug("AgreeProtocolPresenter", "result=="+result);
            }
            
          @Override
          public void onError(String errorMessage) {
              AppLogger.debug("AgreeProtocolPresenter", "errorMessage=="+errorMessage);
          }
      });
    }



}
