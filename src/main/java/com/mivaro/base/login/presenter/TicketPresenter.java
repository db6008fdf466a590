/*
 * Posts an empty request and hands the Gson-parsed TicketBean to a TicketCallback unchanged. Parse
 * exceptions and transport errors both go to onError; without a listener the ticket response is
 * only logged.
 */
package com.mivaro.base.login.presenter;

import com.google.gson.Gson;
import com.mivaro.base.login.bean.TicketBean;
import com.mivaro.base.login.http.api.HttpCallback;
import com.mivaro.base.login.callback.TicketCallback;
import com.mivaro.base.login.flow.AppLogger;
import com.mivaro.base.login.request.EmptyPostApi;
import com.mivaro.base.login.request.EmptyPostRequest;

public class TicketPresenter {
    private static final String tag = TicketPresenter.class.getSimpleName();

    private TicketCallback callback ;

    private EmptyPostApi model;

    public TicketPresenter(){
        
        model = new EmptyPostRequest();
    }
    
    public void setCallback(TicketCallback callback){
        this.callback = callback;
    }
    
    /**
     * Takes no arguments; everything sent is decided by EmptyPostRequest.
     */
    public void fetchTicket(){

        model.postEmpty(new HttpCallback() {
            
            @Override
            public void onSuccess(String result) {
                AppLogger.debug(tag, "response=====" + result);
                try {
                    // The bean is forwarded without checks, so a ticket field may be absent and
                    // the listener must test it.
                    TicketBean ticketResponse = new Gson().fromJson(result, TicketBean.class);
                    if(callback != null){
                        callback.onTicket(ticketResponse);
                    }else {
                        AppLogger.debug(tag, "no callback set for ticket result");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if(callback != null){
                        // Reports the exception's toString rather than the response body.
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
