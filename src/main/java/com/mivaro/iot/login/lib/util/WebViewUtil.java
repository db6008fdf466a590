/*
 * Configures WebViews for the login pages and copies cookies into the platform WebView cookie
 * store. One shared instance, obtained through getInstance, holds no state of its own. initWebView
 * and initWebSettings set up a WebView before it loads anything. synNewCookiesForLogin and
 * synCookiesForLogin each rebuild WebView cookies from one of two stored cookie sources, and
 * clearCookiesForLogin drops session cookies and reloads the page. Each public cookie method
 * catches and logs any exception, so a failure leaves the WebView store partly updated and the
 * caller gets no signal.
 */
package com.mivaro.iot.login.lib.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.URLUtil;
import android.webkit.WebSettings;
import android.webkit.WebView;

import okhttp3.Cookie;

import com.mivaro.iot.login.lib.helper.SuningIOTLoginFacade;
import com.mivaro.iot.login.lib.okhttp3.CommonOkHttpClient;
import com.mivaro.iot.login.lib.okhttp3.franmontiel.persistence.SerializableCookie;

import java.util.List;
import java.util.Map;

/**
 * 说明：webviw处理
 */
public class WebViewUtil {
    
    private static final String LOG_TAG = "WebViewUtil";
    
    /**
     * Holder idiom: INSTANCE is built the first time getInstance touches this class, and JVM class
     * initialisation makes that creation happen once, even across threads.
     */
    private static class LazyHolder {
        private static final WebViewUtil INSTANCE = new WebViewUtil();
    }
    
    private WebViewUtil() {
        
    }
    
    public static final WebViewUtil getInstance() {
        return LazyHolder.INSTANCE;
    }
    
    /**
     * Removes the JavaScript interface registered under that name and hides both scrollbars; the
     * same WebView is returned so calls can be chained.
     */
    public WebView initWebView(WebView webView) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            webView.removeJavascriptInterface("searchBoxJavaBridge_");
        }
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        return webView;
    }
    
    /**
     * Call once per WebView: the user agent suffix is appended to the current string, so a second
     * call on the same WebView adds it twice.
     */
    @SuppressLint("SetJavaScriptEnabled")
    public WebSettings initWebSettings(Activity activity, WebView webView) {
        WebSettings webSettings = webView.getSettings();
        
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        
        // 8 * 1024 * 1024 = 8,388,608 bytes of application cache, stored in the app's cache
        // directory.
        webSettings.setAppCacheMaxSize(8 * 1024 * 1024);
        webSettings.setAppCachePath(activity.getApplicationContext().getCacheDir().getAbsolutePath());
        webSettings.setAllowFileAccess(true);
        webSettings.setAppCacheEnabled(true);
        
        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setDisplayZoomControls(false);
        
        //解决页面的横向滑动的问题，全部做网页自适应
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        
        // TEXT_AUTOSIZING is used from API 19 up; older releases fall back to NORMAL layout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
        } else {
            webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        }
        
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int mDensity = metrics.densityDpi;
        // Only densities of exactly 120, 160 and 240 dpi set a default zoom (CLOSE, MEDIUM and
        // FAR); any other density, such as 320 or 480, keeps the WebView's own default.
        if (mDensity == 120) {
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
        } else if (mDensity == 160) {
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        } else if (mDensity == 240) {
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        }
        
        // No separator is added here, so DeviceUtils.getUserAgentString() is joined straight onto
        // the end of the existing user agent.
        String oldAgent = webSettings.getUserAgentString();
        // 增加自定义useragent信息
        String mUserAgent = oldAgent + DeviceUtils.getUserAgentString();
        webSettings.setUserAgentString(mUserAgent);
        
        return webSettings;
    }
    
    public boolean isErrorTitle(String title, String url) {
        if (URLUtil.isHttpsUrl(title) || URLUtil.isHttpUrl(title)) {
            return true;
        }
        
        if (("http://" + title).equals(url) || ("https://" + title).equals(url)) {
            return true;
        }
        
        return false;
    }
    
    /**
     * The WebView argument is not used; cookies come from the "CookiePersistence" preferences
     * file.
     */
    public void synNewCookiesForLogin(Context context, WebView webView) {
        
        try {
            synNweCookies(context);
        } catch (Exception e) {
            LogX.e(LOG_TAG, e + "");
        }
    }
    
    /**
     * Preferences are read through SuningIOTLoginFacade.getContext(), while the passed context is
     * used only to create the CookieSyncManager.
     */
    private void synNweCookies(Context context) {
        
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        // Session cookies already in the WebView store are removed before the stored ones are
        // written back.
        cookieManager.removeSessionCookie();
        Map<String, ?> map = SuningIOTLoginFacade.getContext()
                .getSharedPreferences("CookiePersistence", Context.MODE_PRIVATE)
                .getAll();
        for (Map.Entry<String, ?> entry : map.entrySet()) {
            // Each stored value is cast to String; a value of another type throws, which ends the
            // loop before sync and is caught by synNewCookiesForLogin.
            String value = (String) entry.getValue();
            // Entries that do not decode to a cookie come back as null and are skipped.
            Cookie cookie = new SerializableCookie().decode(value);
            if (cookie != null) {
                String name = cookie.name();
                String ck = cookie.value();
                String domain = cookie.domain();
                // 去掉domain中的通配符*
                if (domain.startsWith("*")) {
                    // Only a domain that starts with "*" is changed, and every "*" in it is
                    // removed, so "*.a.b" becomes ".a.b".
                    domain = domain.replace("*", "");
                }
                String path = cookie.path();
                long expriy = cookie.expiresAt();
                
                // Set-Cookie style string: name=value followed by domain, path, expiry in
                // milliseconds from expiresAt, and the secure and httponly flags when set.
                String strCookies = name + "=" + ck + ";domain=" + domain + ";path="
                        + path + ";expiry=" + expriy
                        + (cookie.secure() ? ";secure" : "") + (cookie.httpOnly() ? ";httponly" : "");
                // Cookies with an empty domain are skipped after the string has been built,
                // because setCookie needs a domain to key the cookie on.
                if (TextUtils.isEmpty(domain)) {
                    continue;
                }
                
                cookieManager.setCookie(cookie.secure() ? "https://" + domain : domain, strCookies);
            }
        }
        // Flushes the changes through CookieSyncManager after all entries are written.
        CookieSyncManager.getInstance().sync();
    }
    
    /**
     * Same rebuild as synNweCookies, but the cookies come from the OkHttp cookie persistor, and
     * the domain is used exactly as stored, with no "*" removed.
     */
    private void synCookies(Context context) {
        
        List<Cookie> cookies = CommonOkHttpClient.mSharedPrefsCookiePersistor.loadAll();
        // A null list returns before CookieManager is touched, so existing session cookies are
        // left in place.
        if (cookies == null) {
            return;
        }
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.removeSessionCookie();
        
        for (int i = 0; i < cookies.size(); i++) {
            Cookie cookie = cookies.get(i);
            if (cookie != null) {
                String name = cookie.name();
                String ck = cookie.value();
                String domain = cookie.domain();
                String path = cookie.path();
                long expriy = cookie.expiresAt();
                
                String strCookies = name + "=" + ck
                        + ";domain=" + domain
                        + ";path=" + path
                        + ";expiry=" + expriy
                        + (cookie.secure() ? ";secure" : "") + (cookie.httpOnly() ? ";httponly" : "");
                // 日志中不输出cookie的值
                LogX.e("strCookies", name + ";domain=" + domain);
                if (TextUtils.isEmpty(domain)) {
                    continue;
                }
                cookieManager.setCookie(cookie.secure() ? "https://" + domain : domain, strCookies);
            }
        }
        CookieSyncManager.getInstance().sync();
    }
    
    /**
     * Only session cookies are removed; persistent cookies remain in the WebView store.
     */
    void clearCookies(Context context) {
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.removeSessionCookie();
        CookieSyncManager.getInstance().sync();
    }
    
    /**
     * Wrapper around synCookies that logs and swallows any exception; the WebView argument is not
     * used.
     */
    public void synCookiesForLogin(Context context, WebView webView) {
        
        try {
            synCookies(context);
        } catch (Exception e) {
            LogX.e(LOG_TAG, e + "");
        }
    }
    
    public void clearCookiesForLogin(Context context, WebView webView) {
        try {
            clearCookies(context);
            // Reload happens after the session cookies are cleared, so the page is requested again
            // without them.
            webView.reload();
        } catch (Exception e) {
            LogX.e(LOG_TAG, e + "");
        }
    }
}
