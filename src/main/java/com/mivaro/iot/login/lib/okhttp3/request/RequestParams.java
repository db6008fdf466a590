/*
 * Holds parameters in a public LinkedHashMap; put also skips a null key, and a repeated key takes
 * the new value but keeps its first position.
 */
package com.mivaro.iot.login.lib.okhttp3.request;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 请求参数（表单或查询串），按放入的顺序发送；值为 null 的参数不发送
 */
public class RequestParams {

    public final Map<String, String> urlParams = new LinkedHashMap<>();

    public void put(String key, String value) {
        if (key != null && value != null) {
            urlParams.put(key, value);
        }
    }
}
