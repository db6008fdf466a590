/*
 * Listener receiving the parsed SMSCheckLoginAccountBean from an SMS login check, or an error.
 */
package com.mivaro.base.login.callback;

import com.mivaro.base.login.bean.SMSCheckLoginAccountBean;

public interface SmsCheckCallback extends BaseCallback {


    void onSmsChecked(SMSCheckLoginAccountBean result);
}
