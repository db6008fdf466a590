/*
 * Bundles the member type with a UserBean of profile fields, each through a plain get/set pair.
 * Serializing a LoginResult also serializes the UserBean it holds, so that type must stay
 * Serializable.
 */
package com.mivaro.iot.login.lib.bean;

import java.io.Serializable;

/**
 * 用户登录成功后返回实体
 */
public class LoginResult  implements Serializable{
    //用户类型
    private String memeberType;
    //用户信息
    private UserBean memberBaseInfo;

    public String getMemeberType() {
        return memeberType;
    }

    public UserBean getMemberBaseInfo() {
        return memberBaseInfo;
    }

    public void setMemeberType(String memeberType) {
        this.memeberType = memeberType;
    }

    public void setMemberBaseInfo(UserBean memberBaseInfo) {
        this.memberBaseInfo = memberBaseInfo;
    }
}
