/*
 * Shows a web page in a WebView and watches its navigations so that a web login can be handed back
 * to native code. The "url" extra is loaded after the WebView, cookies and user agent are set up.
 * shouldOverrideUrlLoading handles three kinds of URL. A login-page URL, without the loginFlag
 * extra, closes the screen or opens LoginActivity. The high-risk sync URL built in onCreate and
 * the configured callback URL both start a background thread that copies the web login cookies to
 * native, with the result reported through mHander. Page titles come from onReceivedTitle and are
 * checked again 1.5 s after each page finishes.
 */
package com.mivaro.iot.login.lib.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.mivaro.iot.login.lib.R;
import com.mivaro.iot.login.lib.bean.SocialLoginRes;
import com.mivaro.iot.login.lib.controller.QueryMemberInfoTask;
import com.mivaro.iot.login.lib.helper.SuningLoginHelper;
import com.mivaro.iot.login.lib.okhttp3.consts.URLConfig;
import com.mivaro.iot.login.lib.ui.base.BaseActivity;
import com.mivaro.iot.login.lib.util.ActivityUtil;
import com.mivaro.iot.login.lib.util.LogX;
import com.mivaro.iot.login.lib.util.ToastUtil;
import com.mivaro.iot.login.lib.util.WebViewUtil;

/**
 * Common webview.
 *
 */
public final class WebViewActivity extends BaseActivity implements View.OnClickListener {
    private static final String LOG_TAG = WebViewActivity.class.getSimpleName();

    private boolean isWebLogin = false;
    private static final int SUCCEED = 0x222;
    private WebView mWebView;
    private Context mActivity;
    private TextView mTitleView; // 标题
    private ImageView mBackView; // 后退
    private TextView mFinishView; // 关闭
    private ProgressBar mProgressBar; // 加载网页进度条
    private boolean isHideCloseBtn = false;// 是否隐藏关闭按钮
    private boolean isForgetPsw = false;
    private boolean isFromFlag = false;
    /**
     * Last title accepted by onReceivedTitle; onPageFinished compares the delayed title against
     * it.
     */
    private String mTitleFromNormal;
    /**
     * Built in onCreate and matched exactly in shouldOverrideUrlLoading; it is "" before onCreate
     * runs.
     */
    private String mAnqunaUrlAndTargetUrl = "";
    /**
     * Created during activity construction, so it runs on the main thread even though the
     * cookie-transfer threads post to it.
     */
    private Handler mHander = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case QueryMemberInfoTask.CODE_SUCCESS: {
                    hideLoading();
                    Object object = msg.obj;
                    Gson gson = new Gson();
                    // The toString of msg.obj is parsed as a SocialLoginRes and passed to
                    // loginSuccessLogic with "" and 0.
                    SocialLoginRes socialLoginRes = gson.fromJson(object.toString(), SocialLoginRes.class);
                    SuningLoginHelper.loginSuccessLogic(socialLoginRes, WebViewActivity.this, "", 0);

                    break;
                }
                case QueryMemberInfoTask.CODE_ERROR: {
                    hideLoading();
                    // On error msg.obj is the message text, which is shown as a toast before the
                    // screen closes.
                    String object = (String) msg.obj;
                    ToastUtil.showToast(WebViewActivity.this, object);
                    finish();
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * Web history is walked back first; the screen closes only when nothing is left. Used by both
     * the back key and the left button.
     */
    private void goBack() {
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        goBack();
    }

    private void postData(final String url) {
        if (null != mWebView) {
            mWebView.loadUrl(url);
        }
    }

    @Override
    public void onClick(final View view) {
        int id = view.getId();
        if (id == R.id.btn_left) {
            goBack();
        } else if (id == R.id.btn_right) {
            finish();
        }

    }

    @Override
    protected void onCreate(Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);
        setContentView(R.layout.activity_webview);
        mActivity = this;

        Intent intent = this.getIntent();
        String url = null;

        if (intent != null) {
            // Missing extras leave url null and both flags false.
            url = intent.getStringExtra("url");
            isForgetPsw = intent.getBooleanExtra("isForgetPsw", false);
            isFromFlag = intent.getBooleanExtra("loginFlag", false);
        }
        LogX.d(LOG_TAG, "------WebViewActivity url = " + url);
        mProgressBar = (ProgressBar) findViewById(R.id.pb);
        mTitleView = (TextView) findViewById(R.id.title);
        mBackView = (ImageView) findViewById(R.id.btn_left);
        mBackView.setOnClickListener(this);
        mFinishView = (TextView) findViewById(R.id.btn_right);
        mFinishView.setOnClickListener(this);
        if (isHideCloseBtn) {
            mFinishView.setVisibility(View.INVISIBLE);
        }
        mWebView = (WebView) findViewById(R.id.common_webview);
        // The WebView returned by initWebView replaces the one from the layout.
        mWebView = WebViewUtil.getInstance().initWebView(mWebView);
        mWebView.setWebViewClient(mWebViewClient);
        mWebView.setWebChromeClient(mWebChromeClient);
        // Remote debugging is enabled only when the app is built debuggable.
        WebView.setWebContentsDebuggingEnabled(
                (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);// 开启chrome://inspect 调试功能
        // Login cookies are synced before the first page load so the page sees them.
        WebViewUtil.getInstance().synNewCookiesForLogin(this, mWebView);
        WebSettings mWebSettings = WebViewUtil.getInstance().initWebSettings(
                (Activity) mActivity, mWebView);
        // With loginFlag set, ";SNEBUY-APP;SNCLIENT;" is appended to the existing user agent.
        if (isFromFlag) {
            mWebSettings.setUserAgentString(mWebSettings.getUserAgentString()
                    + ";" + "SNEBUY-APP;SNCLIENT;");
        }
        // Example: domain "D/" and callback "C" give
        // "D/asc/wap/highrisk/syncStatus_0.do?nextTargetUrl=C", with the callback not encoded.
        mAnqunaUrlAndTargetUrl = URLConfig.getInstance().mAnQuanDomain
                + "asc/wap/highrisk/syncStatus_0.do?" + "nextTargetUrl="
                + URLConfig.getInstance().mCallBackUrl;
        // Loading runs last so the clients, cookies and user agent set above apply to the first
        // page.
        postData(url);
    }

    private WebViewClient mWebViewClient = new WebViewClient() {


        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
        };

        // Any SSL error cancels the load, so the page is not shown.
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler,
                                       SslError error) {
            // 证书无效时不继续加载页面
            handler.cancel();
        }

        @Override
        public void onPageFinished(WebView view, final String url) {
            // 延时1.5秒后获取页面title
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    // The delay runs after the activity may be gone; the null check covers a
                    // WebView that was never set.
                    if (mWebView != null) {
                        String title = mWebView.getTitle();
                        if (TextUtils.isEmpty(title)) {
                            title = "";
                        }
                        // 与onReceivedTitle获取的标题一致时直接使用
                        if (title.equals(mTitleFromNormal)) {
                            mTitleView.setText(title);
                            LogX.d(LOG_TAG, "onPageFinished-title=onReceivedTitle-title");
                        } else {
                            // A different title is accepted only if isErrorTitle rejects it for
                            // the current URL; otherwise the previous title stays.
                            String errorUrl = mWebView.getUrl();
                            boolean isErrorTitle = WebViewUtil.getInstance().isErrorTitle(title, errorUrl);
                            if (isErrorTitle) {
                                LogX.d(LOG_TAG, "onPageFinished-title:异常" + title);
                            } else {
                                mTitleView.setText(title);
                                LogX.d(LOG_TAG, "onPageFinished-title:" + title);
                            }
                        }
                    }
                }
            }, 1500);

            super.onPageFinished(view, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            LogX.d(LOG_TAG, "---------shouldOverrideUrlLoading url:" + url);
            // Matches any URL that contains the configured login URL followed by "login".
            if (!TextUtils.isEmpty(url) && url.contains(URLConfig.getInstance().mLoginUrl + "login")) {
                // Without loginFlag, the forgot-password flow just closes, and other flows open
                // LoginActivity. Returning true stops the WebView from loading the login page.
                if (!isFromFlag) {
                    if (isForgetPsw) {
                        finish();
                    } else {
                        ActivityUtil.gotoActivity(WebViewActivity.this,
                                LoginActivity.class, true);
                    }

                    return true;
                } else {
                    // With loginFlag set, the WebView loads the URL in both cases, since the
                    // method falls through to return false.
                    if (url.contains("gateway=true")) {
                        return false;
                    }
                }
            } else if (!TextUtils.isEmpty(url)
                    && url.equals(mAnqunaUrlAndTargetUrl)) {
                // Requires an exact, case-sensitive match, unlike the callback URL check, which
                // ignores case.
                showLoading();
                // The cookie transfer runs off the main thread; its result reaches mHander as
                // CODE_SUCCESS or CODE_ERROR.
                new Thread() {
                    public void run() {
                        SuningLoginHelper.getWebViewLoginCookieToNativeCookie(url,
                                mHander, WebViewActivity.this);
                    };
                }.start();

                return true;
            } else if (!TextUtils.isEmpty(url)
                    && url.equalsIgnoreCase(URLConfig.getInstance().mCallBackUrl)) {
                // The callback URL is compared ignoring case and handled the same way as the
                // high-risk sync URL.
                showLoading();
                new Thread() {
                    public void run() {
                        SuningLoginHelper.getWebViewLoginCookieToNativeCookie(url,
                                mHander, WebViewActivity.this);
                    };
                }.start();
                return true;
            }
            return false;
        }
    };
    private WebChromeClient mWebChromeClient = new WebChromeClient() {
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            String errorUrl = view.getUrl();
            boolean isErrorTitle = WebViewUtil.getInstance().isErrorTitle(title, errorUrl);
            if (isErrorTitle) {
                LogX.d(LOG_TAG, "onReceivedTitle-title:异常" + title);
            } else {
                // A null or empty title is stored as "" so the equals check in onPageFinished
                // works.
                mTitleFromNormal = TextUtils.isEmpty(title) ? "" : title;
                mTitleView.setText(mTitleFromNormal);
                LogX.d(LOG_TAG, "onReceivedTitle-title:" + mTitleFromNormal);
            }

        }

        @Override
        public void onProgressChanged(WebView view, int progress) {
            // The bar hides at 100 and is shown again when a later load reports less.
            if (progress == 100) {
                mProgressBar.setVisibility(View.GONE);
            } else {
                if (mProgressBar.getVisibility() == View.GONE) {
                    mProgressBar.setVisibility(View.VISIBLE);
                }
                mProgressBar.setProgress(progress);
            }
            super.onProgressChanged(view, progress);
        }
    };

    @Override
    public void onDestroy() {

        if (mWebView != null) {
            mWebView.destroy();
        }
        super.onDestroy();
    }

}
