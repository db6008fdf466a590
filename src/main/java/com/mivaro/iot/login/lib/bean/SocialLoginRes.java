/*
 * Adds a member payload in data to the code and desc inherited from BaseRespBean.
 */
package com.mivaro.iot.login.lib.bean;

import com.mivaro.iot.login.lib.okhttp3.bean.BaseRespBean;

/**
 * 登录接口的回应
 */
public class SocialLoginRes extends BaseRespBean {
    private SocialUserBean data;

    public SocialUserBean getData() {
        return data;
    }
}
