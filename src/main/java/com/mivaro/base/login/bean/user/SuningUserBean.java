package com.mivaro.base.login.bean.user;

/**
 * 登录成功（code 与 status 均为 success）时解析出的用户
 */
public class SuningUserBean {
}
