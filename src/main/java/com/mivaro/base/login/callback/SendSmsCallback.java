/*
 * Listener receiving the parsed SendSMSBean after an SMS send request, or an error.
 */
package com.mivaro.base.login.callback;

import com.mivaro.base.login.bean.SendSMSBean;

public interface SendSmsCallback extends BaseCallback{

    void onSmsSent(SendSMSBean result);
}
