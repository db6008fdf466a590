package com.mivaro.captcha;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The captcha page's web view: scripts on (the page talks to the app through the JS bridge),
 * transparent, and it reports to its listener when the page has loaded (onReady) or failed to
 * load (onRefresh, then onReady(false)).
 */
public class SnWebView extends WebView {

    public interface SnWebViewListener {
        void onRefresh();

        void onReady(Boolean ready);
    }

    private SnWebViewListener listener;
    private boolean failed;

    @SuppressLint("SetJavaScriptEnabled")
    public SnWebView(Context context) {
        super(context);
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        setBackgroundColor(Color.TRANSPARENT);
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, android.graphics.Bitmap favicon) {
                failed = false;
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                if (request.isForMainFrame()) {
                    failed = true;
                    if (listener != null) {
                        listener.onRefresh();
                    }
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (listener != null) {
                    listener.onReady(!failed);
                }
            }
        });
    }

    public void setSnWebViewListener(SnWebViewListener listener) {
        this.listener = listener;
    }
}
