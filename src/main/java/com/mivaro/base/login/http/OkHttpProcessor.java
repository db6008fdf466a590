/*
 * Builds one OkHttpClient whose cookie jar forwards each save and load to the jar CookieManager2
 * holds at that moment, and sends each get or post asynchronously. Requests merge the shared
 * headers from setCommonHeaders with per-call headers, and each response is read in full, closed,
 * and delivered through the main-thread handler as body text or one fixed error message. onError
 * plants a cookie by hand, reset cancels running calls, and shutdown also wipes stored cookies and
 * starts a new jar.
 */
package com.mivaro.base.login.http;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.mivaro.base.login.config.LoginConfig;
import com.mivaro.base.login.flow.AppLogger;
import com.mivaro.base.login.flow.CookieManager2;
import com.mivaro.base.login.http.api.HttpCallback;
import com.mivaro.base.login.http.api.HttpProcessor;

import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The transport behind HttpRequestManager, on okhttp 3: GET with query parameters, POST as a
 * form, cookies kept by the module's persistent cookie jar (CookieManager2), and every callback
 * delivered on the main thread. LoginConfig must hold its context before this is built.
 */
public class OkHttpProcessor implements HttpProcessor {
    private static final String TAG = OkHttpProcessor.class.getSimpleName();
    /**
     * Callers get this same text for every failure: an unparseable URL, an I/O error, a cancelled
     * call or a non-2xx status.
     */
    private static final String NETWORK_ERROR = "网络异常，请稍后重试";

    /**
     * Every delivery goes through this handler, so callbacks may touch views even though okhttp
     * answers on its worker threads.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * A concurrent map, so a clear and putAll on one thread do not throw while newRequest iterates
     * on another.
     */
    private final Map<String, String> commonHeaders = new ConcurrentHashMap<>();
    private final OkHttpClient client;

    public OkHttpProcessor() {
        // The jar must exist before the first call, since the forwarding jar below reads it on
        // every request.
        CookieManager2.instance.initCookieJar();
        // Looks the jar up on every call, so that shutdown can swap in a new, empty one.
        client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(15, TimeUnit.SECONDS)
                .cookieJar(new CookieJar() {
                    @Override
                    public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
                        CookieManager2.instance.cookieJar.saveFromResponse(url, cookies);
                    }

                    @Override
                    public List<Cookie> loadForRequest(HttpUrl url) {
                        return CookieManager2.instance.cookieJar.loadForRequest(url);
                    }
                })
                .build();
    }

    @Override
    public void get(String url, Map<String, Object> headers, Map<String, Object> params, HttpCallback callback) {
        // HttpUrl.parse returns null for malformed or non-http(s) text; the error is then
        // delivered asynchronously rather than thrown.
        HttpUrl httpUrl = HttpUrl.parse(url);
        if (httpUrl == null) {
            deliverError(callback, NETWORK_ERROR);
            return;
        }
        HttpUrl.Builder urlBuilder = httpUrl.newBuilder();
        if (params != null) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                urlBuilder.addQueryParameter(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        enqueue(newRequest(urlBuilder.build(), headers).get().build(), callback);
    }

    @Override
    public void post(String url, Map<String, Object> headers, Map<String, Object> params, HttpCallback callback) {
        HttpUrl httpUrl = HttpUrl.parse(url);
        if (httpUrl == null) {
            deliverError(callback, NETWORK_ERROR);
            return;
        }
        FormBody.Builder form = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                // Unlike get, a null value is sent as an empty field rather than the text "null".
                form.add(entry.getKey(), entry.getValue() == null ? "" : String.valueOf(entry.getValue()));
            }
        }
        enqueue(newRequest(httpUrl, headers).post(form.build()).build(), callback);
    }

    /**
     * Adds the cookie name=value for the hosts of the following requests: kind 1 for the
     * registration host (SMS login), 2 for the login host. A null value adds nothing.
     */
    @Override
    public void onError(int code, String response, String requestId) {
        // An empty cookie name is also ignored, and any code other than 1 picks the login URL.
        if (TextUtils.isEmpty(response) || requestId == null) {
            return;
        }
        HttpUrl url = HttpUrl.parse(code == 1 ? LoginConfig.getInstance().getSendSmsUrl()
                : LoginConfig.getInstance().getLoginUrl());
        if (url == null) {
            return;
        }
        // The cookie is tied to exactly that host, sent for every path, and has no expiry, so it
        // lasts only as a session cookie.
        Cookie cookie = new Cookie.Builder().name(response).value(requestId)
                .hostOnlyDomain(url.host()).path("/").build();
        // Stored in the current jar as if that URL's response had set it, so it goes out with the
        // next request to that host.
        CookieManager2.instance.cookieJar.saveFromResponse(url, Collections.singletonList(cookie));
    }

    /**
     * Drops the requests still running, so the next login starts with none of them pending.
     */
    @Override
    public void reset() {
        // Calls cancelled here still end in onFailure, so their callbacks receive the
        // network-error message.
        client.dispatcher().cancelAll();
    }

    /**
     * Ends the session: cancels what runs, forgets every cookie (also the remembered login).
     */
    @Override
    public void shutdown() {
        client.dispatcher().cancelAll();
        // Wipes the persisted cookies before a new jar is made, and this also drops the remembered
        // login.
        CookieManager2.instance.mSharedPrefsCookiePersistor.clearAll();
        CookieManager2.instance.initCookieJar();
    }

    @Override
    public void setCommonHeaders(Map<String, String> headers) {
        // Replaces rather than merges; passing null removes every common header.
        commonHeaders.clear();
        if (headers != null) {
            commonHeaders.putAll(headers);
        }
    }

    private Request.Builder newRequest(HttpUrl url, Map<String, Object> headers) {
        Request.Builder builder = new Request.Builder().url(url);
        for (Map.Entry<String, String> entry : commonHeaders.entrySet()) {
            builder.header(entry.getKey(), entry.getValue());
        }
        if (headers != null) {
            for (Map.Entry<String, Object> entry : headers.entrySet()) {
                // header() replaces any value of the same name, so a per-call header overrides a
                // common one, e.g. a common User-Agent A with a per-call B sends B.
                builder.header(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        return builder;
    }

    private void enqueue(Request request, final HttpCallback callback) {
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Only the encoded path is logged, so query values are not written to the log.
                AppLogger.logError(TAG, call.request().url().encodedPath() + " failed: " + e);
                deliverError(callback, NETWORK_ERROR);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String body;
                try {
                    // The body has to be read here on the worker thread, because after close it
                    // can no longer be read; finally closes the response on every path, including
                    // a failed read.
                    body = response.body() != null ? response.body().string() : "";
                } catch (IOException e) {
                    // A failed body read is reported like a network failure, and return skips the
                    // status check and the success delivery.
                    onFailure(call, e);
                    return;
                } finally {
                    response.close();
                }
                // isSuccessful means a status from 200 to 299, e.g. a 404 delivers the error
                // message even though its body was read.
                if (!response.isSuccessful()) {
                    AppLogger.logError(TAG, call.request().url().encodedPath() + " answered " + response.code());
                    deliverError(callback, NETWORK_ERROR);
                    return;
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A null callback is allowed, and the result is then dropped.
                        if (callback != null) {
                            callback.onSuccess(body);
                        }
                    }
                });
            }
        });
    }

    private void deliverError(final HttpCallback callback, final String msg) {
        // Posting even from get and post on the caller's thread keeps error delivery asynchronous
        // and on the main thread in every case.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onError(msg);
                }
            }
        });
    }
}
