/*
 * Contract for the network layer that HttpRequestManager forwards each call to. Requests answer
 * through an HttpCallback; the other calls control processor-wide state such as the common
 * headers.
 */
package com.mivaro.base.login.http.api;

import java.util.Map;

public interface HttpProcessor {
    void get(String url, Map<String, Object> headers, Map<String, Object> params, HttpCallback callback);

    void post(String url,  Map<String, Object> headers, Map<String, Object> params, HttpCallback callback);

    void onError(int code, String response, String requestId);

    void reset();

    void shutdown();

    void setCommonHeaders(Map<String, String> headers);
}
