/*
 * Read-only common fields; subclasses add a data field that Gson parses alongside them.
 */
package com.mivaro.iot.login.lib.okhttp3.bean;

/**
 * 接口回应的公共字段：code 为 "0" 表示成功，desc 为说明
 */
public class BaseRespBean {
    private String code;
    private String desc;

    public String getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }
}
