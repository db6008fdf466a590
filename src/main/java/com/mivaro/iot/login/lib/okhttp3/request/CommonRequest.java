/*
 * Builds OkHttp Request objects for CommonOkHttpClient. Every public factory ends in the private
 * builder, which sets the URL, the tag and any headers; POST variants add a form or JSON body, and
 * GET variants add the params to the query string. The overloads without headers pass null, so
 * they add no headers at all, not even getHeadParams, and callers that need the User-Agent must
 * pass it in.
 */
package com.mivaro.iot.login.lib.okhttp3.request;

import com.mivaro.iot.login.lib.config.LoginModuleConfig;
import com.mivaro.iot.login.lib.helper.SuningIOTLoginFacade;
import com.mivaro.iot.login.lib.util.DeviceUtils;

import java.util.Map;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * 生成请求：POST 表单或 JSON，GET 参数拼到查询串；tag 用于标识请求
 */
public class CommonRequest {

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    public static Request createPostRequest(String tag, String url, RequestParams params) {
        return createPostRequest(tag, url, null, params);
    }

    public static Request createPostRequest(String tag, String url, String json) {
        return createPostRequest(tag, url, null, json);
    }

    public static Request createPostRequest(String tag, String url, HeaderParams headers, RequestParams params) {
        FormBody.Builder body = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.urlParams.entrySet()) {
                // Form fields go out in the map's iteration order; add encodes each key and value.
                body.add(entry.getKey(), entry.getValue());
            }
        }
        return builder(tag, url, headers).post(body.build()).build();
    }

    public static Request createPostRequest(String tag, String url, HeaderParams headers, String json) {
        // A null json string becomes an empty body that is still sent with the JSON content type.
        return builder(tag, url, headers).post(RequestBody.create(JSON, json == null ? "" : json)).build();
    }

    public static Request createGetRequest(String tag, String url, RequestParams params) {
        return createGetRequest(tag, url, null, params);
    }

    public static Request createGetRequest(String tag, String url, HeaderParams headers, RequestParams params) {
        // HttpUrl.get throws IllegalArgumentException for a malformed url before any request is
        // built.
        HttpUrl.Builder httpUrl = HttpUrl.get(url).newBuilder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.urlParams.entrySet()) {
                // Values are encoded and appended, so parameters already in url are kept. For
                // example, a url ending in ?a=1 plus param b=2 gives ?a=1&b=2.
                httpUrl.addQueryParameter(entry.getKey(), entry.getValue());
            }
        }
        return builder(tag, httpUrl.build().toString(), headers).get().build();
    }

    /**
     * 公共请求头：标明客户端及版本
     */
    public static HeaderParams getHeadParams() {
        HeaderParams headers = new HeaderParams();
        // APP_AGENT_HEADER is followed directly by the version name with no separator added here,
        // and SuningIOTLoginFacade must be initialized first so that a context exists.
        headers.put("User-Agent", LoginModuleConfig.APP_AGENT_HEADER
                + DeviceUtils.getVersionName(SuningIOTLoginFacade.getContext()));
        return headers;
    }

    private static Request.Builder builder(String tag, String url, HeaderParams headers) {
        // The tag can be read back from call.request().tag() to tell requests apart.
        Request.Builder builder = new Request.Builder().url(url).tag(tag);
        if (headers != null) {
            for (Map.Entry<String, String> entry : headers.headerParams.entrySet()) {
                // header() replaces any earlier value with the same name, so each header name is
                // sent only once.
                builder.header(entry.getKey(), entry.getValue());
            }
        }
        return builder;
    }
}
