/*
 * Mutable record for one behaviour log entry: time, type, element id, and the user and login ids.
 * Every field is a String, including logTime, so any time formatting is up to the caller. Each
 * field is null until its setter runs.
 */
package com.mivaro.iot.login.lib.bean.request;

/**
 * 一条行为记录
 */
public class BehaviorInfoBean {
    private String logTime;
    private String logType;
    private String elementId;
    private String userId;
    private String loginId;

    public String getLogTime() {
        return logTime;
    }

    public void setLogTime(String logTime) {
        this.logTime = logTime;
    }

    public String getLogType() {
        return logType;
    }

    public void setLogType(String logType) {
        this.logType = logType;
    }

    public String getElementId() {
        return elementId;
    }

    public void setElementId(String elementId) {
        this.elementId = elementId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getLoginId() {
        return loginId;
    }

    public void setLoginId(String loginId) {
        this.loginId = loginId;
    }
}
