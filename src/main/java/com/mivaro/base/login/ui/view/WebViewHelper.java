/*
 * Singleton that prepares the login module's web views. attach turns cookies on, and initWebView
 * and initSettings set display and script options. prepare copies the OkHttp cookie jar's cookies
 * for the login address into the system cookie store before a page loads, and handlePageFinished
 * flushes that store to disk. isAbnormalTitle filters out titles not worth showing. The system
 * CookieManager is process-wide, so cookies copied by prepare are seen by every web view.
 */
package com.mivaro.base.login.ui.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.mivaro.base.login.config.LoginConfig;
import com.mivaro.base.login.flow.CookieManager2;

import java.util.List;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

/**
 * 登录模块网页的公共设置：网页设置、cookie 同步、标题判断
 */
public class WebViewHelper {

    private static WebViewHelper instance;

    /**
     * synchronized so that two threads calling it at once get the same instance.
     */
    public static synchronized WebViewHelper getInstance() {
        if (instance == null) {
            instance = new WebViewHelper();
        }
        return instance;
    }

    private WebViewHelper() {
    }

    /**
     * 允许该网页读写 cookie（含第三方 cookie）
     */
    public void attach(Context context, WebView webView) {
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        if (webView != null) {
            // Third-party cookies are allowed per web view, so this step is skipped when no view
            // is given, while the global accept flag is still set.
            cookieManager.setAcceptThirdPartyCookies(webView, true);
        }
    }

    public WebView initWebView(WebView webView) {
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        return webView;
    }

    @SuppressLint("SetJavaScriptEnabled")
    public WebSettings initSettings(Activity activity, WebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        // Fixed at 100 so the system font size setting does not scale page text.
        settings.setTextZoom(100);
        return settings;
    }

    /**
     * 把登录接口得到的 cookie 同步给网页，网页与登录接口同属一个会话
     */
    public void prepare(Context context) {
        // Without a cookie jar there is nothing to copy.
        if (CookieManager2.instance.cookieJar == null) {
            return;
        }
        String loginUrl = LoginConfig.getInstance().getLoginUrl();
        // HttpUrl.parse returns null for an address it cannot parse, and nothing is copied then.
        HttpUrl url = HttpUrl.parse(loginUrl);
        if (url == null) {
            return;
        }
        // Returns the jar's cookies that match the login URL.
        List<Cookie> cookies = CookieManager2.instance.cookieJar.loadForRequest(url);
        CookieManager cookieManager = CookieManager.getInstance();
        for (Cookie cookie : cookies) {
            // Each cookie is written as a Set-Cookie style string under the login address. No
            // domain or expiry is written, so the cookie is bound to the login URL's host and to
            // the session.
            cookieManager.setCookie(loginUrl, cookie.name() + "=" + cookie.value() + "; path=" + cookie.path()
                    + (cookie.secure() ? "; Secure" : "") + (cookie.httpOnly() ? "; HttpOnly" : ""));
        }
    }

    /**
     * 网页没有给出自己的标题时（空标题、地址、出错页），不显示它
     */
    public boolean isAbnormalTitle(String title, String url) {
        if (TextUtils.isEmpty(title)) {
            return true;
        }
        return title.startsWith("http") || (url != null && url.contains(title))
                || title.contains("about:blank") || title.contains("网页无法打开") || title.contains("找不到网页");
    }

    /**
     * 页面加载完：网页写入的 cookie（如登录后的 TGC、authId）落盘，供 checkLoginCookie 读取
     */
    public void handlePageFinished(Activity activity, WebView webView) {
        // Writes the cookies held in memory to persistent storage.
        CookieManager.getInstance().flush();
    }
}
