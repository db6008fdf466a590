/*
 * Hosts a WebView that loads the page named by the "url" intent extra and watches its navigation
 * to finish a login flow. initView wires the views, the WebViewClient and the WebChromeClient, and
 * builds syncStatusUrl; initData then loads the page and creates the AutoLoginPresenter. When the
 * page navigates to syncStatusUrl or to ServerUrls.baseUrl, shouldOverrideUrlLoading stops that
 * load, and checkLoginCookie hands the login cookies to HttpRequestManager and starts an auto
 * login. The login callback sets the activity result and closes the page. The title bar shows the
 * first page title that passes WebViewHelper's abnormal-title check, taken either from
 * onReceivedTitle or from a check 1.5 seconds after a page finishes.
 */
package com.mivaro.base.login.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mivaro.base.login.BaseActivity;
import com.mivaro.base.login.R;
import com.mivaro.base.login.model.LoginAccount;
import com.mivaro.base.login.http.manager.HttpRequestManager;
import com.mivaro.base.login.callback.PasswordLoginCallback;
import com.mivaro.base.login.config.LoginConfig;
import com.mivaro.base.login.config.ServerUrls;
import com.mivaro.base.login.flow.AppLogger;
import com.mivaro.base.login.flow.ToastUtils;
import com.mivaro.base.login.presenter.AutoLoginPresenter;
import com.mivaro.base.login.ui.view.WebViewHelper;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.Map;

public class WebViewActivity extends BaseActivity {
    private static final String TAG = WebViewActivity.class.getSimpleName();
    /**
     * Last title accepted in onReceivedTitle, or "" for an empty one; the delayed check in
     * onPageFinished compares the WebView's current title against it, and it stays null until a
     * title is accepted.
     */
    private String pageTitle;

    @Override
    public void onDestroy() {
        // The WebView is destroyed before the base teardown; the null check covers an activity
        // torn down before initView assigned it.
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroy();
    }

    /**
     * Writes the title only while titleApplied is still true and then clears the flag, so the
     * first accepted title stays and every later call, from either client callback, does nothing.
     */
    private void updateTitle(String title) {
        if (titleView != null && titleApplied) {
            titleView.setText(title);
            titleApplied = false;
        }
    }

    /**
     * System back walks the WebView's history one page at a time and closes the activity only when
     * there is no page to go back to.
     */
    private void goBackOrFinish() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        goBackOrFinish();
    }

    @Override
    public void initData(Context mContext) {
        // Uses activityContext and webView as set in initView. The page comes from the intent
        // extra read here, and nothing loads when that extra is missing or empty.
        WebViewHelper.getInstance().attach(activityContext, webView);
        if (webView != null && !TextUtils.isEmpty(getIntent().getStringExtra("url"))) {
            webView.loadUrl(getIntent().getStringExtra("url"));
        }
        // loginHelper must be assigned before checkLoginCookie runs, because that method calls it
        // with no null check.
        loginHelper = new AutoLoginPresenter();
        loginHelper.setCallback(loginCallback);
    }

    @Override
    public void widgetClick(View v) {
        final int i = v.getId();
        // All three controls close the activity straight away without walking back through web
        // history.
        if (i == R.id.sn_login_back_iv || i == R.id.sn_login_right_tv || i == R.id.sn_login_close_iv) {
            finish();
        }
    }

    private Context activityContext;
    private TextView titleView;
    private ImageView backView;
    private ImageView closeImageView;
    private WebView webView;
    private TextView closeView;
    private ProgressBar progressBar;
    private String url = "";
    /**
     * Launch flags read by initParams, each false when the bundle is null or lacks the key:
     * hideCloseBtn hides the text close button, loginFlag changes the user agent and how login
     * URLs are routed, and forgetPsw makes a blocked login URL close the page.
     */
    private boolean hideCloseBtn = false;
    private boolean forgetPsw = false;
    private boolean loginFlag = false;
    AutoLoginPresenter loginHelper;
    /**
     * Built in initView and compared by exact string equality in shouldOverrideUrlLoading; a
     * navigation to it triggers the cookie login.
     */
    private String syncStatusUrl = "";

    @Override
    public void initParams(Bundle bundle) {
        if (bundle != null) {
            // Bundle.getString returns null for a missing key, so url keeps its "" default only
            // when no bundle is passed.
            url = bundle.getString("url");
            hideCloseBtn = bundle.getBoolean("isHideCloseBtn", false);
            forgetPsw = bundle.getBoolean("isForgetPsw", false);
            loginFlag = bundle.getBoolean("loginFlag", false);
        }

    }

    @Override
    public int getLayoutId() {
        return R.layout.sn_login_activity_webview;
    }

    @Override
    public void initView(View mRoot) {
        activityContext = this;
        titleView = (TextView) findViewById(R.id.sn_login_title_tv);
        backView = (ImageView) findViewById(R.id.sn_login_back_iv);
        closeImageView = (ImageView) findViewById(R.id.sn_login_close_iv);
        closeView = (TextView) findViewById(R.id.sn_login_right_tv);
        closeView.setText("关闭");
        if (hideCloseBtn) {
            // INVISIBLE rather than GONE keeps the space of the button, so the title bar layout
            // does not shift.
            closeView.setVisibility(View.INVISIBLE);
            closeView.setClickable(false);
        }
        webView = (WebView) findViewById(R.id.sn_login_webview);
        // The instance returned by WebViewHelper replaces the one found in the layout, and it is
        // the one the clients and settings are applied to.
        webView = WebViewHelper.getInstance().initWebView(webView);
        webView.setWebViewClient(viewClient);
        webView.setWebChromeClient(chromeClient);
        WebSettings webSettings = WebViewHelper.getInstance().initSettings((Activity) activityContext, webView);
        // With loginFlag set, client markers are appended to the user agent after initSettings has
        // configured it.
        if (loginFlag) {
            webSettings.setUserAgentString(webSettings.getUserAgentString() + ";SNEBUY-APP;SNCLIENT;");
        }
        progressBar = (ProgressBar) findViewById(R.id.pb);

        WebViewHelper.getInstance().prepare(activityContext);

        // The nextTargetUrl query carries baseUrl, so a navigation matches only if it has exactly
        // this form.
        syncStatusUrl = ServerUrls.getAqUrl() + "asc/wap/highrisk/syncStatus_0.do?nextTargetUrl=" + ServerUrls.baseUrl;
    }

    @Override
    public void setListeners() {
        backView.setOnClickListener(this);
        closeImageView.setOnClickListener(this);
        closeView.setOnClickListener(this);
    }

    /**
     * Receives the result of loginHelper.autoLogin started in checkLoginCookie; both outcomes
     * dismiss the loading shown there and close the activity. On success the caller gets RESULT_OK
     * with the user name, and a checked LoginAccount is posted on the default EventBus.
     */
    private PasswordLoginCallback loginCallback = new PasswordLoginCallback() {
        @Override
        public void onSuccess(String userName) {
            dismissLoading();
            HttpRequestManager.getInstance().onLoginSuccess();
            Intent intent = new Intent();
            intent.putExtra("code_login_result", true);
            intent.putExtra("code_login_result_date", userName);
            setResult(Activity.RESULT_OK, intent);
            LoginAccount loginAccount = new LoginAccount();
            loginAccount.setChecked(true);
            loginAccount.setAccount(userName);
            EventBus.getDefault().post(loginAccount);
            finish();
        }

        @Override
        public void onError(String error) {
            dismissLoading();
            ToastUtils.show(WebViewActivity.this, error);
            finish();
        }
    };

    private WebChromeClient chromeClient = new WebChromeClient() {
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);

            String url = view.getUrl();
            // A title flagged as abnormal for this URL is only logged, leaving pageTitle and the
            // title bar unchanged.
            if (WebViewHelper.getInstance().isAbnormalTitle(title, url)) {
                AppLogger.log(TAG, "onReceivedTitle-title:异常" + title);
            } else {
                pageTitle = TextUtils.isEmpty(title) ? "" : title;
                updateTitle(pageTitle);
                AppLogger.log(TAG, "onReceivedTitle-title:" + pageTitle);
            }
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // At 100 the bar is hidden; any lower value shows it again if it was hidden and sets
            // its progress, so each new load brings the bar back.
            if (newProgress == 100) {
                progressBar.setVisibility(View.GONE);
            } else {
                if (progressBar.getVisibility() == View.GONE)
                    progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(newProgress);
            }
            super.onProgressChanged(view, newProgress);
        }
    };

    /**
     * True until updateTitle first writes a title and never set back to true, so only one title is
     * applied per activity.
     */
    boolean titleApplied = true;

    private WebViewClient viewClient = new WebViewClient() {

        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);

        }

        @Override
        public void onReceivedSslError(WebView webView, SslErrorHandler handler, SslError error) {
            // Every SSL error cancels the load, so a page with a certificate error does not
            // render.
            handler.cancel();
        }


        @Override
        public void onPageFinished(WebView view, String url) {
            WebViewHelper.getInstance().handlePageFinished((Activity) activityContext, view);
            // After 1.5 seconds the WebView's title is read again. A title equal to pageTitle has
            // already passed the abnormal check and is applied directly; any other title goes
            // through the same check as in onReceivedTitle. A null pageTitle never equals the
            // non-null title read here.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (webView != null) {
                        String titleFormJS = webView.getTitle();
                        titleFormJS = TextUtils.isEmpty(titleFormJS) ? "" : titleFormJS;
                        if (titleFormJS.equals(pageTitle)) {
                            updateTitle(titleFormJS);
                            AppLogger.log(TAG, "onPageFinished-title=onReceivedTitle-title");
                        } else {
                            String url = webView.getUrl();
                            if (WebViewHelper.getInstance().isAbnormalTitle(titleFormJS, url)) {
                                AppLogger.log(TAG, "onPageFinished-title:异常" + titleFormJS);
                            } else {
                                updateTitle(titleFormJS);
                                AppLogger.log(TAG, "onPageFinished-title:" + titleFormJS);
                            }
                        }
                    }
                }
            }, 1500);

            String cookieStr = CookieManager.getInstance().getCookie(url);
            // Only whether cookies exist for the URL is logged, with their content masked.
            AppLogger.log(TAG, "url---------CookieStr:" + url + " : " + (TextUtils.isEmpty(cookieStr) ? "" : "***"));
            super.onPageFinished(view, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true keeps the WebView from loading the URL and returning false lets it
            // load; bridge navigation links, the vendor scheme and the account-cancel page are
            // held back with no further action.
            AppLogger.log(TAG, "---------shouldOverrideUrlLoading url:" + url);
            if (!TextUtils.isEmpty(url) && url.contains("jsbridge://navigation?")) {
                return true;
            }
            if (!TextUtils.isEmpty(url) && url.contains(LoginConfig.getInstance().getLoginUrl())) {
                // Without loginFlag a login URL is always blocked, and the page also closes when
                // forgetPsw is set. With loginFlag the URL loads either way: a gateway=true URL
                // returns false here, and any other one falls past the chain to the final return
                // false.
                if (!loginFlag) {
                    if (forgetPsw) {
                        finish();
                    }
                    return true;
                } else {
                    if (url.contains("gateway=true")) {
                        return false;
                    }
                }
            } else if (!TextUtils.isEmpty(url) && url.equals(syncStatusUrl)) {
                Log.e(TAG, "gao wei yonghu lanjie url===" + url);
                checkLoginCookie();
                return true;
            } else if (!TextUtils.isEmpty(url) && url.equalsIgnoreCase(ServerUrls.baseUrl)) {
                Log.e(TAG, "bao hu  yonghu lanjie url===" + url);
                checkLoginCookie();
                return true;
            } else if (!TextUtils.isEmpty(url) && url.startsWith("vendorapp://")) {
                return true;
            } else if (!TextUtils.isEmpty(url) && url.startsWith("https://smarthome.example/cancelaccount")) {
                return true;
            }
            return false;
        }
    };

    // Logs in with the login cookies if they are present, otherwise closes the page
    public void checkLoginCookie() {
        // Reads the cookies stored for the login URL as one string of name=value pairs.
        String loginCookie = CookieManager.getInstance().getCookie(LoginConfig.getInstance().getLoginUrl());
        Log.e(TAG, "login cookie===" + (TextUtils.isEmpty(loginCookie) ? "" : "***"));
        // Both TGC and authId must appear in the cookie string. For example, "TGC=a; authId=b"
        // becomes {TGC=a, authId=b}. A pair without '=' maps to "", a value holding '=' is kept
        // whole, and a repeated name keeps its last value.
        if (loginCookie != null && loginCookie.contains("TGC") && loginCookie.contains("authId")) {
            // Pairs are separated by ";", and trimming removes the space that follows each
            // separator.
            String[] ca = loginCookie.split(";");
            Map<String, String> map = new HashMap<String, String>();
            if (ca.length > 0) {
                for (int i = 0; i < ca.length; i++) {
                    String[] c = ca[i].split("=", 2);
                    map.put(c[0].trim(), c.length > 1 ? c[1].trim() : "");
                }
            }
            // The parsed map is handed over before autoLogin starts, and the loading indicator
            // stays up until loginCallback dismisses it.
            HttpRequestManager.getInstance().setCookies(map);
            showLoading();
            loginHelper.autoLogin(this);
        } else {
            // Without both names the page closes without setting a result here.
            finish();
        }
    }

    @Override
    public Context getActivityContext() {
        return this;
    }

    @Override
    public View getContentView() {
        return null;
    }
}
