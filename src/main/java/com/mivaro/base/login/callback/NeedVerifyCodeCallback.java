/*
 * Listener receiving a parsed NeedVerifyCodeBean, or an error through onError.
 */
package com.mivaro.base.login.callback;

import com.mivaro.base.login.bean.NeedVerifyCodeBean;

public interface NeedVerifyCodeCallback extends BaseCallback{

    void onNeedVerifyCode(NeedVerifyCodeBean result);
}
