/*
 * Mutable user record handed to the host and to SuningIOTAutoLoginCallback. It implements
 * Serializable so it can travel as an Intent extra, and each of its four fields has a plain getter
 * and setter.
 */
package com.mivaro.iot.login.lib.bean;

import java.io.Serializable;

/**
 * 登录成功后交给宿主的用户信息（结果 Intent 的 "user_base_info"）
 */
public class SuningUserBaseInfoBean implements Serializable {
    /**
     * Fixed so that serialized instances still read back after compatible field changes; changing
     * it makes older streams fail to deserialize.
     */
    private static final long serialVersionUID = 1L;

    //会员编号
    private String custNum;
    //头像地址
    private String headPic;
    //昵称
    private String nickName;
    //登录帐号
    private String account;

    public String getCustNum() {
        return custNum;
    }

    public void setCustNum(String custNum) {
        this.custNum = custNum;
    }

    public String getHeadPic() {
        return headPic;
    }

    public void setHeadPic(String headPic) {
        this.headPic = headPic;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }
}
