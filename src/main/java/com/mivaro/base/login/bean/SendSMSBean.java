/*
 * Outcome of sending an SMS code: a success flag that reads false unless set, plus code and
 * message text.
 */
package com.mivaro.base.login.bean;

/**
 * 发送短信验证码接口返回
 */
public class SendSMSBean {
    private boolean result;
    private String code;
    private String msg;

    public boolean getResult() {
        return result;
    }

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
