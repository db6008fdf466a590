/*
 * Holds one key string, null until it is filled.
 */
package com.mivaro.base.login.bean;

/**
 * 设备绑定接口返回的设备 key
 */
public class OldDeviceIdBean {
    private String key;

    public String getKey() {
        return key;
    }
}
