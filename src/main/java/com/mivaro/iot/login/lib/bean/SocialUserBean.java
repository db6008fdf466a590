/*
 * Member fields from a login response. There are no setters or constructor, so the fields can only
 * be filled reflectively, as Gson does in CommonOkHttpClient.deliver.
 */
package com.mivaro.iot.login.lib.bean;

/**
 * 登录接口返回的会员信息
 */
public class SocialUserBean {
    private String custNum;
    private String headPic;
    private String aliasName;
    private String accountName;

    public String getCustNum() {
        return custNum;
    }

    public String getHeadPic() {
        return headPic;
    }

    public String getAliasName() {
        return aliasName;
    }

    public String getAccountName() {
        return accountName;
    }
}
