/*
 * Member data from an authorization-code login. It has getters only, so its fields are filled
 * reflectively when a response is parsed into OauthLoginRes.
 */
package com.mivaro.iot.login.lib.bean.response;

/**
 * 授权码登录返回的会员信息
 */
public class OauthLogin {
    private String custNum;
    private String accountName;
    private String headPic;
    private String aliasName;

    public String getCustNum() {
        return custNum;
    }

    public String getAccountName() {
        return accountName;
    }

    public String getHeadPic() {
        return headPic;
    }

    public String getAliasName() {
        return aliasName;
    }
}
