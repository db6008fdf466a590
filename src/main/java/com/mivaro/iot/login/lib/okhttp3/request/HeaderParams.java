/*
 * Collects request headers in a public LinkedHashMap in insertion order; put also skips a null
 * key, and repeating a key replaces its value.
 */
package com.mivaro.iot.login.lib.okhttp3.request;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 请求头；值为 null 的头不发送
 */
public class HeaderParams {

    public final Map<String, String> headerParams = new LinkedHashMap<>();

    public void put(String key, String value) {
        if (key != null && value != null) {
            headerParams.put(key, value);
        }
    }
}
