/*
 * Runs each GET on one shared OkHttp client and sends every outcome through one main-thread
 * Handler. OkHttp answers on its own worker thread. The callback's read turns the body into the
 * result there, reporting through a fresh Progress. Only then is onSuccess posted. Non-2xx answers
 * and read errors take the same onFailure path as network failures.
 */
package com.mivaro.sweeper.net;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Plain HTTP GETs of the app (release list, app download) over OkHttp; the callback hears on the
 * main thread.
 */
public class HttpUtil {

    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /** Hands download progress to the main thread, each whole percent once. */
    static final class Progress {
        private final Call call;
        private final HttpCallback<?> callback;
        private int lastPercent = -1;

        Progress(Call call, HttpCallback<?> callback) {
            this.call = call;
            this.callback = callback;
        }

        void report(final float percent, final long total) {
            // Casting drops the fraction, so 42.3 then 42.9 both give 42 and the second is
            // skipped. A report of 100 always passes, so the final one is never dropped.
            if ((int) percent == lastPercent && percent < 100) {
                return;
            }
            lastPercent = (int) percent;
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onProgress(call, percent, total);
                }
            });
        }
    }

    public static <T> Call get(String url, final HttpCallback<T> callback) {
        Call call = client.newCall(new Request.Builder().url(url).get().build());
        call.enqueue(new Callback() {
            @Override
            public void onFailure(final Call call, final IOException e) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFailure(call, e);
                    }
                });
            }

            @Override
            public void onResponse(final Call call, Response response) {
                try {
                    if (!response.isSuccessful()) {
                        // This is this Callback's own onFailure, so an HTTP error code reaches the
                        // caller on the main thread as an IOException.
                        onFailure(call, new IOException("HTTP " + response.code() + " for " + call.request().url()));
                        return;
                    }
                    T result;
                    try {
                        // The body is read here on the worker thread, so the main thread never
                        // blocks on the download.
                        result = callback.read(call, response, new Progress(call, callback));
                    } catch (IOException e) {
                        onFailure(call, e);
                        return;
                    }
                    final T answer = result;
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(answer);
                        }
                    });
                } finally {
                    // Closing in finally frees the connection on every path, including early
                    // returns. This is safe because read has already consumed the body.
                    response.close();
                }
            }
        });
        // Callers may keep the Call to cancel the request.
        return call;
    }
}
