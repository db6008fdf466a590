/*
 * Every cloud call of the SDK goes through here. A subclass names the route and the data type, and
 * the constructor takes the form body and the callback. call() posts the body, parses the answer
 * and wraps it in a Result, which deliver() hands to the callback. The static state set by init(),
 * setContext() and setSdkError() is shared by all requests. init() must run before send(), because
 * send() needs the executor and the main-thread handler. Route is the subclass the managers build,
 * with the route and a Type given at run time.
 */
package com.iot.cloud.sdk.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.iot.cloud.sdk.bean.ErrorMessage;
import com.iot.cloud.sdk.callback.ICallback;
import com.iot.cloud.sdk.common.Urls;
import com.iot.cloud.sdk.util.SdkErrorUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One request to the cloud: posts urlParams (form encoded) to getAbsoluatelyUrl() with the app's
 * and the user's credentials as headers, reads the {"code","message","data"} answer and hands
 * data, parsed as getClassType(), to the callback. send() runs it in the background and calls
 * back on the main thread; sendSync() runs and calls back on the calling thread.
 */
public abstract class ApiRequest<T> {

    /** The cloud refused the user's token: the user must log in again. */
    public static final int TOKEN_INVALID = -100;

    /**
     * Milliseconds, applied separately to connecting and to reading, so each of the two waits gets
     * its own 10 seconds before post() fails with an IOException.
     */
    private static final int TIMEOUT = 10000;
    /**
     * One Gson serves all requests; call() uses it from pool threads and from calling threads
     * alike.
     */
    private static final Gson gson = new Gson();
    private static Context context;
    /**
     * Receives the stack traces of unreadable answers through report(); while it is null, nothing
     * is reported.
     */
    private static SdkErrorUtils sdkError;
    /**
     * Set together by init(). send() runs call() on executor and posts delivery through
     * mainHandler, so callbacks of send() run on the main thread.
     */
    private static Handler mainHandler;
    private static ExecutorService executor;

    protected final String urlParams;
    protected final ICallback<T> callback;

    public ApiRequest(String urlParams, ICallback<T> callback) {
        // A null body becomes empty, so post() always has bytes to write.
        this.urlParams = urlParams == null ? "" : urlParams;
        this.callback = callback;
    }

    public static void setContext(Context context) {
        ApiRequest.context = context.getApplicationContext();
    }

    public static void setSdkError(SdkErrorUtils sdkError) {
        ApiRequest.sdkError = sdkError;
    }

    public static void init(Context context) {
        // Locked on the class, so two early init() calls make only one pool and one handler; later
        // calls change nothing.
        synchronized (ApiRequest.class) {
            if (mainHandler == null) {
                mainHandler = new Handler(Looper.getMainLooper());
                executor = Executors.newCachedThreadPool();
            }
        }
    }

    /** The route of this request, relative to the base URL. */
    protected abstract String getConfigUrl();

    /**
     * Built on each call rather than stored, so the base URL that Urls gives at sending time is
     * the one used.
     */
    protected String getAbsoluatelyUrl() {
        return Urls.getDynamicBaseUrl() + getConfigUrl();
    }

    protected abstract Class<T> getClassType();

    /** The type data is parsed as; a generic type (a list) overrides this. */
    protected Type getType() {
        return getClassType();
    }

    /** Form parameters from key, value pairs: params("iotId", id, "name", name). */
    public static String params(Object... keyValues) {
        StringBuilder out = new StringBuilder();
        try {
            // Steps through pairs, and a key without a value is dropped, so params("a", 1, "b")
            // gives "a=1". params("iotId", "x y", "name", null) gives "iotId=x+y&name=": a null
            // value becomes empty, while a null key is written as the text null.
            for (int i = 0; i + 1 < keyValues.length; i += 2) {
                if (out.length() > 0) {
                    out.append('&');
                }
                out.append(URLEncoder.encode(String.valueOf(keyValues[i]), "UTF-8")).append('=')
                        .append(URLEncoder.encode(keyValues[i + 1] == null ? "" : String.valueOf(keyValues[i + 1]), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            // Java guarantees UTF-8 support, so this branch is not expected to run.
            throw new IllegalStateException(e);
        }
        return out.toString();
    }

    public void send() {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // call() blocks on the network, so it runs on a pool thread; only the finished
                // Result crosses to the main thread.
                final Result result = call();
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        deliver(result);
                    }
                });
            }
        });
    }

    public void sendSync() {
        // Blocks the calling thread for the whole request. Android refuses network work on the
        // main thread, so this belongs on a worker thread.
        deliver(call());
    }

    /** Runs in the background when sync is false. */
    public void send(boolean sync) {
        if (sync) {
            sendSync();
        } else {
            send();
        }
    }

    private void deliver(Result result) {
        // With no callback the result is dropped, but call() has already run, so the login notice
        // for TOKEN_INVALID still happens.
        if (callback == null) {
            return;
        }
        if (result.error != null) {
            callback.onError(result.error);
        } else {
            callback.onSuccess(result.data);
        }
    }

    private Result call() {
        String body;
        try {
            // Transport failures, timeouts included, become NETWORK_ERROR with the exception's
            // message, or with the text null when there is no message.
            body = post();
        } catch (IOException e) {
            return new Result(null, new ErrorMessage(ErrorMessage.NETWORK_ERROR, String.valueOf(e.getMessage())));
        }
        try {
            JsonObject answer = new JsonParser().parse(body).getAsJsonObject();
            // An answer without code is given ErrorMessage.NETWORK_ERROR as its code; a missing or
            // JSON-null message becomes empty.
            int code = answer.has("code") ? answer.get("code").getAsInt() : ErrorMessage.NETWORK_ERROR;
            String message = answer.has("message") && !answer.get("message").isJsonNull()
                    ? answer.get("message").getAsString() : "";
            if (code != 0) {
                // The SDK is told the user must log in again before the error reaches the
                // callback.
                if (code == TOKEN_INVALID) {
                    IotCloudSDK.notifyNeedLogin();
                }
                return new Result(null, new ErrorMessage(code, message));
            }
            JsonElement data = answer.get("data");
            // Absent or null data succeeds with a null value. Otherwise getType() decides the
            // parse, for example a list type for the device list.
            T value = data == null || data.isJsonNull() ? null : gson.<T>fromJson(data, getType());
            return new Result(value, null);
        } catch (RuntimeException e) {
            report(e);
            return new Result(null, new ErrorMessage(ErrorMessage.NETWORK_ERROR, "bad answer from " + getConfigUrl()));
        }
    }

    /** The raw answer of the route. */
    protected String post() throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(getAbsoluatelyUrl()).openConnection();
        try {
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
            // Credentials are sent only while the SDK instance exists, and user headers only for a
            // user that is not empty; sdkVersion is sent whenever it is not null.
            if (IotCloudSDK.instance != null) {
                header(connection, "appId", IotCloudSDK.getAppId());
                header(connection, "appToken", IotCloudSDK.getAppToken());
                if (IotCloudSDK.instance.user != null && !IotCloudSDK.instance.user.isNull()) {
                    header(connection, "userId", String.valueOf(IotCloudSDK.instance.user.userId));
                    header(connection, "userToken", IotCloudSDK.instance.user.userToken);
                }
            }
            header(connection, "sdkVersion", IotCloudSDK.getSdkVersion());
            OutputStream out = connection.getOutputStream();
            out.write(urlParams.getBytes("UTF-8"));
            out.close();
            // A status of 400 or above reads the error stream, so the cloud's JSON error body
            // still reaches call(); only a missing stream becomes an IOException.
            InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
            if (in == null) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            // Reads until the end of the stream. The bytes are decoded once at the end, so a
            // multi-byte UTF-8 character split across two reads stays whole.
            while ((n = in.read(buffer)) > 0) {
                bytes.write(buffer, 0, n);
            }
            in.close();
            return bytes.toString("UTF-8");
        } finally {
            // Runs on success and on failure, so the connection is released either way.
            connection.disconnect();
        }
    }

    private static void header(HttpURLConnection connection, String name, String value) {
        if (value != null) {
            connection.setRequestProperty(name, value);
        }
    }

    /** An answer that could not be read is kept as an SDK error report (not for the report itself). */
    private void report(Exception e) {
        // The exception upload route is skipped, so a failing report cannot trigger a report of
        // itself.
        if (sdkError != null && !Urls.EXCEPTION_UPLOAD.equals(getConfigUrl())) {
            StringWriter writer = new StringWriter();
            e.printStackTrace(new PrintWriter(writer));
            sdkError.uploadExceptionToServer(getConfigUrl() + ": " + writer);
        }
    }

    /**
     * An inner class, not a static one, so it shares T. A set error means failure; otherwise data
     * is the value, which may be null.
     */
    private final class Result {
        final T data;
        final ErrorMessage error;

        Result(T data, ErrorMessage error) {
            this.data = data;
            this.error = error;
        }
    }

    /** A request to one route, its data parsed as type. */
    public static class Route<T> extends ApiRequest<T> {
        private final String route;
        private final Type type;

        public Route(String route, Type type, String urlParams, ICallback<T> callback) {
            super(urlParams, callback);
            this.route = route;
            this.type = type;
        }

        @Override
        protected String getConfigUrl() {
            return route;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected Class<T> getClassType() {
            // A generic type such as a TypeToken list type is not a Class, so Object.class is
            // returned; parsing goes through getType() in any case.
            return (Class<T>) (type instanceof Class ? type : Object.class);
        }

        @Override
        protected Type getType() {
            return type;
        }
    }
}
