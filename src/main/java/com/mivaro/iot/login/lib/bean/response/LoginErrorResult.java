/*
 * Holds the fields of a failed login reply: error codes, messages, verification flags and
 * remaining attempts. It has getters only, so within this code its values are only read and never
 * changed.
 */
package com.mivaro.iot.login.lib.bean.response;

import java.io.Serializable;

/**
 * 登录的错误结构
 */
public class LoginErrorResult implements Serializable {

    private String errorCode;
    //是否需要验证码
    private boolean needVerifyCode;
    //使用滑动验证码
    private boolean isUseSlideVerifycode;
    private String snapshotId;
    private String tgtTimeoutOrKickoff;
    /**
     * res_code and errorCode are separate fields, and neither getter falls back to the other.
     */
    private String res_code;
    //登录错误信息
    private String res_message;
    /**
     * This is a primitive int, so it reads 0 rather than null when never filled in.
     */
    private int remainTimes;
    private String msg;


    public String getErrorCode() {
        return errorCode;
    }


    public boolean isNeedVerifyCode() {
        return needVerifyCode;
    }

    public int getRemainTimes() {
        return remainTimes;
    }

    public String getMsg() {
        return msg;
    }

    public boolean isUseSlideVerifycode() {
        return isUseSlideVerifycode;
    }

    public String getSnapshotId() {
        return snapshotId;
    }

    public String getRes_message() {
        return res_message;
    }

    public String getTgtTimeoutOrKickoff() {
        return tgtTimeoutOrKickoff;
    }

    public String getRes_code() {
        return res_code;
    }
}
