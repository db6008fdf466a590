/*
 * Wraps OauthLogin as data beside the inherited code and desc; data stays null when absent.
 */
package com.mivaro.iot.login.lib.bean.response;

import com.mivaro.iot.login.lib.okhttp3.bean.BaseRespBean;

/**
 * 授权码登录的回应：code 为 "0" 时 data 为会员信息
 */
public class OauthLoginRes extends BaseRespBean {
    private OauthLogin data;

    public OauthLogin getData() {
        return data;
    }
}
