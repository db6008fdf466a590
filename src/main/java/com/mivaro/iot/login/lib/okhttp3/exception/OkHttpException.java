/*
 * Carries a numeric code and an arbitrary message object. The Exception message is String.valueOf
 * of that object, so a null emsg gives "null".
 */
package com.mivaro.iot.login.lib.okhttp3.exception;

/**
 * 请求失败的原因：ecode 为 -1 表示网络异常，-2 表示回应无法解析，其余为 HTTP 状态码
 */
public class OkHttpException extends Exception {

    public static final int NETWORK_ERROR = -1;
    public static final int JSON_ERROR = -2;

    private final int ecode;
    private final Object emsg;

    public OkHttpException(int ecode, Object emsg) {
        super(String.valueOf(emsg));
        this.ecode = ecode;
        this.emsg = emsg;
    }

    public int getEcode() {
        return ecode;
    }

    public Object getEmsg() {
        return emsg;
    }

    /**
     * For example, an HTTP 404 failure prints OkHttpException{ecode=404, emsg=HTTP 404}.
     */
    @Override
    public String toString() {
        return "OkHttpException{ecode=" + ecode + ", emsg=" + emsg + "}";
    }
}
