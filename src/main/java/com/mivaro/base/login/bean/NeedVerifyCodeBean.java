/*
 * Three flags from the pre-login check; each is a primitive boolean and so reads false unless set.
 */
package com.mivaro.base.login.bean;

/**
 * needVerifyCode 接口返回：登录前需要哪一种验证（安全验证码弹框、滑块、图形验证码）
 */
public class NeedVerifyCodeBean {
    private boolean needVerifyCode;
    private boolean useSlideVerifycode;
    private boolean iarVerifyCode;

    public boolean isNeedVerifyCode() {
        return needVerifyCode;
    }

    public boolean isUseSlideVerifycode() {
        return useSlideVerifycode;
    }

    public boolean isIarVerifyCode() {
        return iarVerifyCode;
    }
}
