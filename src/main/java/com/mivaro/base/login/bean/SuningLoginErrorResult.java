/*
 * Read-only failure details; remainTimes is an int, so an unset count and zero remaining look the
 * same.
 */
package com.mivaro.base.login.bean;

/**
 * 登录失败时的返回：错误码、风控快照 id、剩余输入次数
 */
public class SuningLoginErrorResult {
    private String errorCode;
    private String snapshotId;
    private int remainTimes;

    public String getErrorCode() {
        return errorCode;
    }

    public String getSnapshotId() {
        return snapshotId;
    }

    public int getRemainTimes() {
        return remainTimes;
    }
}
