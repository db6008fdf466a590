/*
 * Routes every HTTP operation of the login module through one static HttpProcessor, which the app
 * installs with init, and logs POST calls on the way. The single instance implements HttpProcessor
 * itself, so callers use it as the processor while the real work is forwarded. init must run
 * before any request or control call, because each one calls the stored processor directly.
 * Calling init again swaps the processor for all callers.
 */
package com.mivaro.base.login.http.manager;

import android.util.Log;

import com.mivaro.base.login.http.api.HttpCallback;
import com.mivaro.base.login.http.api.HttpProcessor;

import java.util.HashMap;
import java.util.Map;

public class HttpRequestManager implements HttpProcessor {
    /**
     * Static, so it is set independently of getInstance and shared by the one instance.
     */
    private static HttpProcessor processor;
    private static HttpRequestManager instance;

    private Map<String, Object> params = new HashMap<>();

    private final static String TAG = HttpRequestManager.class.getSimpleName();

    public static HttpRequestManager getInstance(){
        // The class lock makes concurrent first calls share one instance.
        synchronized (HttpRequestManager.class) {
            if (instance == null) {
                instance = new HttpRequestManager();
            }
            return instance;
        }
    }

    private HttpRequestManager(){
    }

    public static void init(HttpProcessor httpProcessor){
        Log.e(TAG, "init httpProcessor");
        processor = httpProcessor;
    }

    @Override
    public void get(String url, Map<String, Object> headers, Map<String, Object> params, HttpCallback callback) {
        processor.get(url, headers, params, callback);
    }

    @Override
    public void post(String url, Map<String, Object> headers, Map<String, Object> params, HttpCallback callback) {
        // Only POST is logged; get forwards with no logging.
        Log.e(TAG, "request url ==" + url);
        // Values are masked, headers and params may carry credentials
        StringBuilder sb = new StringBuilder();
        if (headers != null) {
            for (Map.Entry<String, Object> entry : headers.entrySet()) {
                sb.append("request head Key = " + entry.getKey() + ", Value = ***" + "\n");
            }
            Log.e(TAG, sb.toString());
        }

        // A fresh builder, so the header lines are not logged a second time with the params.
        sb = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                sb.append("request param Key = " + entry.getKey() + ", Value = ***" + "\n");
            }
            Log.e(TAG, sb.toString());
        }
        processor.post(url, headers, params, callback);
    }

    @Override
    public void onError(int code, String response, String requestId) {
        processor.onError(code, response, requestId);
    }

    @Override
    public void reset() {
        processor.reset();
    }

    @Override
    public void shutdown() {
        processor.shutdown();
    }

    @Override
    public void setCommonHeaders(Map<String, String> map) {
        processor.setCommonHeaders(map);
    }

    /**
     * Hands cookies taken from a web page (e.g. TGC, authId) to the processor, as login-host
     * cookies (kind 2 of onError).
     */
    public void setCookies(Map<String, String> cookies) {
        for (Map.Entry<String, String> entry : cookies.entrySet()) {
            // One call per cookie: the name goes in the response slot and the value in the
            // requestId slot.
            processor.onError(2, entry.getKey(), entry.getValue());
        }
    }

    /**
     * A login finished outside the login screens (web page); the same reset as after their
     * success.
     */
    public void onLoginSuccess() {
        processor.reset();
    }

}
