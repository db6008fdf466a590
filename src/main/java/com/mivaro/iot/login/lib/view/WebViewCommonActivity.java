/*
 * Displays a web page whose title and url come from intent extras. When a user is logged in, it
 * syncs login cookies before configuring the WebView and loading the url. The load is handed from
 * a short-lived thread to a Handler, so loadUrl runs on the main thread. The toolbar's left button
 * and the back key step back through WebView history before closing, and the right button closes
 * at once. The clients show page titles only when no title was passed, drive a progress bar, and
 * cancel on SSL errors. They also show an error view when offline after a page finishes and
 * intercept a custom scheme and an account-cancellation url.
 */
package com.mivaro.iot.login.lib.view;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.mivaro.iot.login.lib.R;
import com.mivaro.iot.login.lib.bean.privacy.PrivacyRuleRes;
import com.mivaro.iot.login.lib.controller.QueryMemberInfoTask;
import com.mivaro.iot.login.lib.helper.SuningIOTLoginFacade;
import com.mivaro.iot.login.lib.ui.base.BaseActivity;
import com.mivaro.iot.login.lib.util.LogX;
import com.mivaro.iot.login.lib.util.NetWorkUtil;
import com.mivaro.iot.login.lib.util.WebViewUtil;

public class WebViewCommonActivity extends BaseActivity {
    private static final String TAG = "WebViewCommonActivity";
    /**
     * Message code that the Handler matches to load the url carried in msg.obj.
     */
    private static final int SUCCEED = 0x222;
    private AppCompatActivity mActivity;
    private WebView mWebView;
    private ProgressBar mProgressBar;
    private View mErrorView; // error view
    private TextView mErrorTipView; //error tip
    private String mTitle;
    private String mUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.common_activity_webview_common);
        initData();
        initToolbar();
        setTitle(mTitle);
        setLeftButton(R.drawable.common_title_back_normal, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
        setRightTxtButton(R.string.common_close_webview, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // 用户登录后，同步service到本地cookie
        if (null != SuningIOTLoginFacade.userBean) {
            WebViewUtil.getInstance().synCookiesForLogin(this, mWebView);
        }
        // Runs after the toolbar is set up. It finds the WebView, attaches the clients and starts
        // the load.
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != mWebView) {
            // The WebView is destroyed here so it does not outlive the activity.
            mWebView.destroy();
        }
    }

    // -------------------------------------------------- init method ---------------------------------------

    //init data
    private void initData() {
        mActivity = this;
        Intent intent = getIntent();
        // Without an intent or its extras, mTitle and mUrl stay null; a null url is later skipped
        // by the Handler.
        if (null != intent) {
            mTitle = intent.getStringExtra("title");
            mUrl = intent.getStringExtra("url");
            mUrl = NetWorkUtil.convertHttp(mUrl);
        }
    }

    //init view
    private void initView() {

        mErrorView = findViewById(R.id.error);
        mErrorTipView = (TextView) findViewById(R.id.tip);

        setTip(getString(R.string.common_no_data));
        // Tapping the error view reloads the current page and hides the error; it becomes visible
        // again only if the device is still offline when the page finishes.
        mErrorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 刷新页面
                mWebView.reload();
                setErrorVisibility(WebView.INVISIBLE);
            }
        });

        mWebView = (WebView) findViewById(R.id.webview);
        mProgressBar = (ProgressBar) findViewById(R.id.pb);

        // WebView and settings are configured before the clients are attached and before the first
        // load.
        WebViewUtil.getInstance().initWebView(mWebView);
        WebViewUtil.getInstance().initWebSettings(mActivity, mWebView);
        mWebView.setWebViewClient(mWebViewClient);
        mWebView.setWebChromeClient(mWebChromeClient);

        LogX.d(TAG, "mUrl=" + mUrl);
        postData(mUrl);
    }

    //set error tip
    private void setTip(String content) {
        mErrorTipView.setText(content);
    }

    //set error visibility
    private void setErrorVisibility(int visibility) {
        mErrorView.setVisibility(visibility);
    }

    //set content visibility
    private void setContentVisibility(int visibility) {
        mWebView.setVisibility(visibility);
    }

    // -----------------------  inner class WebViewClient, WebChromeClient ----------------------

    private WebChromeClient mWebChromeClient = new WebChromeClient() {
        //title
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            LogX.d(TAG, "onReceivedTitle:title=" + title);

            // A title passed in the intent always wins, so page titles are ignored in that case.
            if (!TextUtils.isEmpty(mTitle)) {
                return;
            }

            String pageUrl = view.getUrl();

            // Titles that WebViewUtil flags as error titles for this url are not shown; a null
            // title becomes an empty string.
            if (!WebViewUtil.getInstance().isErrorTitle(title, pageUrl)) {
                if (TextUtils.isEmpty(title)) {
                    title = "";
                }
                setTitle(title);

            }
        }

        //progress
        @Override
        public void onProgressChanged(WebView view, int newProgress) {

            // At 100 the bar hides; any lower value reshows it if hidden, so a later navigation
            // starting at, say, 10 brings the bar back.
            if (newProgress == 100) {
                mProgressBar.setVisibility(ProgressBar.GONE);
            } else {
                if (mProgressBar.getVisibility() == ProgressBar.GONE) {
                    mProgressBar.setVisibility(ProgressBar.VISIBLE);
                }
                mProgressBar.setProgress(newProgress);
            }
            super.onProgressChanged(view, newProgress);
        }

    };

    private WebViewClient mWebViewClient = new WebViewClient() {
        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            super.onReceivedHttpError(view, request, errorResponse);
            LogX.d(TAG, "onReceivedHttpError:errorResponse=" + errorResponse);

        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            LogX.d(TAG, "onReceivedError:error=" + error);

        }

        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);

        }

        // Any certificate error cancels the load, so such pages are never shown.
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // 证书错误时不继续加载
            handler.cancel();
        }


        // 页面开始
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        // 页面加载完毕
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            LogX.d(TAG, "onPageFinished:url=" + url);
            // Only connectivity is checked here; HTTP and resource errors above are logged but do
            // not show the error view.
            boolean isNetworkConnected = NetWorkUtil.isNetworkConnected(mActivity);
            if (!isNetworkConnected) {
                setErrorVisibility(WebView.VISIBLE);
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            LogX.d(TAG, "shouldOverrideUrlLoading:url=" + url);
            if (!TextUtils.isEmpty(url)) {
                // Links with this scheme are consumed by returning true, so the WebView neither
                // loads them nor hands them to another app.
                if (url.startsWith("suning://")) {
                    return true;
                }

                // 注销账号
                if ("https://smarthome.example/cancelaccount".equals(url)) {
                    // This exact url starts a security-info query instead of navigating.
                    new QueryMemberInfoTask(mActivity).querySecurityInfo();
                    return true;
                }
            }
            // Returning false lets the WebView load every other url in place.
            return false;
        }

    };

    private void goBack() {
        // A null WebView or an empty history closes the activity instead of navigating back.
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

    /**
     * 网络传输
     *
     * @param url
     */
    private void postData(final String url) {
        // The thread only posts a message; the actual loadUrl happens on the Handler's thread.
        try {
            Thread t = new Thread() {
                public void run() {
                    Message msg = mWebViewHandler.obtainMessage();
                    msg.what = SUCCEED;
                    msg.obj = url;
                    mWebViewHandler.sendMessage(msg);
                }
            };
            t.start();
        } catch (Exception e) {
            LogX.e(TAG, "" + e);
        }
    }

    /**
     * 在主线程加载页面
     */
    private Handler mWebViewHandler = new Handler() {
        // Created with the no-argument constructor while the activity is being constructed on the
        // main thread, so this Handler runs messages on the main looper. The checks skip a
        // destroyed view reference or a null or non-string url.
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SUCCEED:
                    Object obj = msg.obj;
                    if (mWebView != null && obj != null && obj instanceof String) {
                        String url = (String) obj;
                        mWebView.loadUrl(url);// 网络请求
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Parses the object's string form as JSON into PrivacyRuleRes. It returns early on null input,
     * on a parse failure (which is logged) or on missing data.
     */
    private void doQuerySocialInfoSuccess(Object obj) {
        if (obj == null) {
            return;
        }
        PrivacyRuleRes res = null;
        try {
            Gson gson = new Gson();
            res = gson.fromJson(obj.toString(), PrivacyRuleRes.class);
        } catch (Exception e) {
            LogX.e(TAG, "e=" + e);
        }
        if (res == null) {
            return;
        }
        if (res.getData() == null) {
            return;
        }
    }

}
