/*
 * Carries two risk-control flags as primitive booleans, so an unset value reads as false. It has
 * getters only.
 */
package com.mivaro.iot.login.lib.bean.response;

import java.io.Serializable;

/**
 * 风控实体
 */
public class RiskManagementBean extends BaseResonse implements Serializable {
    //是否需要风控手机验证登录：true是，false否
    private boolean needVerifyCode;
    //是否使用滑动验证码：true是，false否
    private boolean isUseSlideVerifycode;


    public boolean isNeedVerifyCode() {
        return needVerifyCode;
    }

    public boolean isUseSlideVerifycode() {
        return isUseSlideVerifycode;
    }
}
