/*
 * Groups string key constants as interface fields, which are implicitly public, static and final.
 */
package com.mivaro.iot.login.lib.bean;

public interface UserInfo {
    String USER_NAME = "usrName";
    String USER_NICKNAME = "nickName";
    String USER_CUSTNUM = "custNum";
    String USER_MOBILE = "mobile";
    String USER_LOGIN_ACCOUNT = "login_account";
}
