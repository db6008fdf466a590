/*
 * Outcome of the SMS code check: a primitive success flag that reads false unless set, a code, a
 * message and the token named acessToken.
 */
package com.mivaro.base.login.bean;

/**
 * 短信验证码校验接口返回，成功时带回风控校验用的 acessToken
 */
public class SMSCheckLoginAccountBean {
    private boolean result;
    private String code;
    private String msg;
    private String acessToken;

    public boolean getResult() {
        return result;
    }

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getAcessToken() {
        return acessToken;
    }
}
