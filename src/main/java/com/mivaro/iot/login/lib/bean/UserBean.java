/*
 * Flat holder for the profile fields returned by a login, with one getter and one setter per field
 * and no logic between them. Every field is a String, including the flags, the birthday, balances
 * and counts, so code that needs a number, date or boolean must parse the text itself and handle
 * null or malformed values. It is Serializable, which lets it travel inside LoginResult.
 */
package com.mivaro.iot.login.lib.bean;

import java.io.Serializable;

/**
 * 用户登录成功后返回的用户信息实体
 */
public class UserBean implements Serializable {
    //用户编号
    private String custNum;
    //用户名
    private String userName;
    //用户昵称
    private String nickName;
    //系统头像标志
    private String sysHeadPicFlag;
    //系统头像序号
    private String sysHeadPicNum;
    //性别
    private String gender;
    //生日
    private String birthDay;
    //生日是否可以更改
    private String isBirthCanUpd;
    //手机号码
    private String mobile;
    //手机绑定状态
    private String mobileStat;
    //邮箱
    private String email;
    //邮箱绑定状态
    private String emailStat;
    //等级
    private String custLevel;
    //用户昵称
    private String nick;
    //购物卡余额
    private String cardBalances;
    //用户使用情况
    private String useCount;
    //昨日收益
    private String yesterdayIncome;
    //查询昨日收益的错误码
    private String yesterdayIncomeErrCode;
    //头像
    private String headPic;

    public String getCustNum() {
        return custNum;
    }

    public String getUserName() {
        return userName;
    }

    public String getNickName() {
        return nickName;
    }

    /**
     * This value is text rather than a boolean, so readers compare strings. It is read together
     * with getSysHeadPicNum, which is also a String.
     */
    public String getSysHeadPicFlag() {
        return sysHeadPicFlag;
    }

    public String getSysHeadPicNum() {
        return sysHeadPicNum;
    }

    public String getGender() {
        return gender;
    }

    public String getBirthDay() {
        return birthDay;
    }

    /**
     * This is a yes/no value kept as a String, so the setter accepts any text and nothing here
     * checks it.
     */
    public String getIsBirthCanUpd() {
        return isBirthCanUpd;
    }

    public String getMobile() {
        return mobile;
    }

    public String getMobileStat() {
        return mobileStat;
    }

    public String getEmail() {
        return email;
    }

    public String getEmailStat() {
        return emailStat;
    }

    public String getCustLevel() {
        return custLevel;
    }

    /**
     * A second nickname alongside getNickName. The two are stored and set independently, so
     * callers must choose which one to read.
     */
    public String getNick() {
        return nick;
    }

    /**
     * This is an amount held as text. Converting it to a number is left to the reader, who gets
     * null if it was never set.
     */
    public String getCardBalances() {
        return cardBalances;
    }

    public String getUseCount() {
        return useCount;
    }

    public String getYesterdayIncome() {
        return yesterdayIncome;
    }

    /**
     * Stored separately from yesterdayIncome. Nothing in this class clears one when the other is
     * set.
     */
    public String getYesterdayIncomeErrCode() {
        return yesterdayIncomeErrCode;
    }

    public String getHeadPic() {
        return headPic;
    }


    public void setCustNum(String custNum) {
        this.custNum = custNum;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setSysHeadPicFlag(String sysHeadPicFlag) {
        this.sysHeadPicFlag = sysHeadPicFlag;
    }

    public void setSysHeadPicNum(String sysHeadPicNum) {
        this.sysHeadPicNum = sysHeadPicNum;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setBirthDay(String birthDay) {
        this.birthDay = birthDay;
    }

    public void setIsBirthCanUpd(String isBirthCanUpd) {
        this.isBirthCanUpd = isBirthCanUpd;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    /**
     * setMobile leaves this binding state as it was, so the two values drift apart unless both are
     * updated.
     */
    public void setMobileStat(String mobileStat) {
        this.mobileStat = mobileStat;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setEmailStat(String emailStat) {
        this.emailStat = emailStat;
    }

    public void setCustLevel(String custLevel) {
        this.custLevel = custLevel;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public void setCardBalances(String cardBalances) {
        this.cardBalances = cardBalances;
    }

    public void setUseCount(String useCount) {
        this.useCount = useCount;
    }

    public void setYesterdayIncome(String yesterdayIncome) {
        this.yesterdayIncome = yesterdayIncome;
    }

    public void setYesterdayIncomeErrCode(String yesterdayIncomeErrCode) {
        this.yesterdayIncomeErrCode = yesterdayIncomeErrCode;
    }

    public void setHeadPic(String headPic) {
        this.headPic = headPic;
    }
}
