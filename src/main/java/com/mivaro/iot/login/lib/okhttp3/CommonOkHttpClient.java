/*
 * Sends every request through one static OkHttpClient that has 30-second timeouts and a cookie jar
 * backed by SharedPrefsCookiePersistor. Both post and get end in send, which enqueues the call.
 * OkHttp's background callback reads the body and the Set-Cookie headers, then posts them to the
 * main thread, where deliver picks the listener method from the body's shape. Failures go through
 * deliverFailure, which also switches to the main thread. The persistor is created once in the
 * static initializer, so SuningIOTLoginFacade.init must run before this class is first used, or
 * cookies are not kept.
 */
package com.mivaro.iot.login.lib.okhttp3;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.mivaro.iot.login.lib.helper.SuningIOTLoginFacade;
import com.mivaro.iot.login.lib.okhttp3.exception.OkHttpException;
import com.mivaro.iot.login.lib.okhttp3.franmontiel.persistence.SharedPrefsCookiePersistor;
import com.mivaro.iot.login.lib.okhttp3.listener.DisposeDataHandle;
import com.mivaro.iot.login.lib.okhttp3.listener.DisposeDataListener;
import com.mivaro.iot.login.lib.okhttp3.listener.DisposeHandleCookieListener;
import com.mivaro.iot.login.lib.util.LogX;

import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 模块唯一的 OkHttpClient：cookie 存在 SharedPreferences（{@link SharedPrefsCookiePersistor}），
 * 登录态跨进程保留。结果在主线程回调：带 code 字段的 JSON 走 onSuccess，其他回应走
 * onCommonResponse，网络异常和 HTTP 错误走 onFailure。
 */
public class CommonOkHttpClient {

    private static final String TAG = "CommonOkHttpClient";
    /**
     * In seconds, applied separately to connect, read and write, so one request as a whole can
     * take longer than 30 seconds.
     */
    private static final int TIME_OUT = 30;

    /**
     * 使用 SuningIOTLoginFacade.init 传入的 context；在 init 之前载入本类时为 null，cookie 不保存
     */
    public static SharedPrefsCookiePersistor mSharedPrefsCookiePersistor;

    /**
     * Shared by every call so the connection pool and cookie jar are reused; it is built once in
     * the static block.
     */
    private static final OkHttpClient mOkHttpClient;
    /**
     * Bound to the main looper; every listener callback is posted through it, so listeners may
     * touch views directly.
     */
    private static final Handler mMainHandler = new Handler(Looper.getMainLooper());

    static {
        // This block runs once at class load, so a context supplied later is not picked up here.
        Context context = SuningIOTLoginFacade.getContext();
        if (context != null) {
            mSharedPrefsCookiePersistor = new SharedPrefsCookiePersistor(context);
        }
        mOkHttpClient = new OkHttpClient.Builder()
                .connectTimeout(TIME_OUT, TimeUnit.SECONDS)
                .readTimeout(TIME_OUT, TimeUnit.SECONDS)
                .writeTimeout(TIME_OUT, TimeUnit.SECONDS)
                .followRedirects(true)
                .cookieJar(new CookieJar() {
                    @Override
                    public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
                        // Without a persistor, response cookies are dropped, and loadForRequest
                        // returns none, so no session carries between requests.
                        if (mSharedPrefsCookiePersistor == null) {
                            return;
                        }
                        // 服务端让其过期的 cookie 从存储中删除，其余（包括会话 cookie）保存
                        List<Cookie> expired = new ArrayList<>();
                        List<Cookie> valid = new ArrayList<>();
                        for (Cookie cookie : cookies) {
                            (cookie.expiresAt() < System.currentTimeMillis() ? expired : valid).add(cookie);
                        }
                        // Removal runs before saving, and both use the same scheme, domain, path
                        // and name key. For example, a cookie the server sends with Max-Age=0 has
                        // an expiresAt in the past and deletes the stored cookie with that key.
                        mSharedPrefsCookiePersistor.removeAll(expired);
                        mSharedPrefsCookiePersistor.saveAll(valid);
                    }

                    @Override
                    public List<Cookie> loadForRequest(HttpUrl url) {
                        // Runs on every request. Expired cookies are collected for deletion, and
                        // the rest are sent only when Cookie.matches accepts this URL's host, path
                        // and scheme.
                        List<Cookie> valid = new ArrayList<>();
                        if (mSharedPrefsCookiePersistor == null) {
                            return valid;
                        }
                        List<Cookie> expired = new ArrayList<>();
                        for (Cookie cookie : mSharedPrefsCookiePersistor.loadAll()) {
                            // Expired cookies are purged whether or not they match this URL.
                            // Session cookies have a far-future expiresAt in OkHttp, so they are
                            // never purged here and survive restarts.
                            if (cookie.expiresAt() < System.currentTimeMillis()) {
                                expired.add(cookie);
                            } else if (cookie.matches(url)) {
                                valid.add(cookie);
                            }
                        }
                        mSharedPrefsCookiePersistor.removeAll(expired);
                        return valid;
                    }
                })
                .build();
    }

    /**
     * post and get behave the same; the HTTP method comes from the Request that CommonRequest
     * built.
     */
    public static Call post(Request request, DisposeDataHandle handle) {
        return send(request, handle);
    }

    public static Call get(Request request, DisposeDataHandle handle) {
        return send(request, handle);
    }

    private static Call send(Request request, final DisposeDataHandle handle) {
        // The Call is returned at once so callers can cancel it; a cancelled call still reaches
        // onFailure, because OkHttp reports cancellation as an IOException.
        Call call = mOkHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogX.e(TAG, call.request().url() + " failed: " + e);
                // e.getMessage() may be null, and OkHttpException then carries the text "null"
                // through String.valueOf.
                deliverFailure(handle, new OkHttpException(OkHttpException.NETWORK_ERROR, e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Copied before the body is read, so onCookie gets the raw Set-Cookie lines
                // whatever the cookie jar kept.
                final ArrayList<String> cookies = new ArrayList<>(response.headers("Set-Cookie"));
                final String body;
                try {
                    // string() reads the whole body and closes it. A missing body becomes "",
                    // which later fails JSON parsing and goes to onCommonResponse.
                    body = response.body() == null ? "" : response.body().string();
                } catch (IOException e) {
                    LogX.e(TAG, call.request().url() + " failed: " + e);
                    deliverFailure(handle, new OkHttpException(OkHttpException.NETWORK_ERROR, e.getMessage()));
                    return;
                }
                // The status is checked after reading, so an error status discards the body. For
                // example, a 404 reaches onFailure with ecode 404 and the message "HTTP 404".
                if (!response.isSuccessful()) {
                    deliverFailure(handle, new OkHttpException(response.code(), "HTTP " + response.code()));
                    return;
                }
                // Parsing and listener dispatch both run on the main thread, including any Gson
                // parse of a large body.
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        deliver(handle, cookies, body);
                    }
                });
            }
        });
        return call;
    }

    /**
     * The order is fixed: onCookie first, if the listener supports it, then exactly one of
     * onCommonResponse, onSuccess or onFailure.
     */
    private static void deliver(DisposeDataHandle handle, ArrayList<String> cookies, String body) {
        DisposeDataListener listener = handle.mListener;
        if (listener instanceof DisposeHandleCookieListener) {
            ((DisposeHandleCookieListener) listener).onCookie(cookies);
        }
        JSONObject json = null;
        try {
            // Parsing only tests the shape of the body; listeners receive the body string or a
            // Gson bean, never this JSONObject.
            json = new JSONObject(body);
        } catch (Exception e) {
            // 非 JSON 报文原样交给 onCommonResponse
        }
        // For example, "[1,2]" or plain "OK" fails JSONObject and goes to onCommonResponse.
        // {"desc":"x"} parses but lacks code and takes the same path. {"code":"1"} counts as
        // success-shaped, and the caller must check the code.
        if (json == null || !json.has("code")) {
            listener.onCommonResponse(body);
        } else if (handle.mClass == null) {
            listener.onSuccess(body);
        } else {
            Object bean;
            try {
                // A new Gson is made for each response. A type mismatch in the body throws here
                // and becomes a JSON_ERROR (-2) failure instead of a success.
                bean = new Gson().fromJson(body, handle.mClass);
            } catch (Exception e) {
                listener.onFailure(new OkHttpException(OkHttpException.JSON_ERROR, e.getMessage()));
                return;
            }
            listener.onSuccess(bean);
        }
    }

    private static void deliverFailure(final DisposeDataHandle handle, final OkHttpException exception) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                // The handle is captured final so the failure reaches the same listener after the
                // switch to the main thread.
                handle.mListener.onFailure(exception);
            }
        });
    }
}
