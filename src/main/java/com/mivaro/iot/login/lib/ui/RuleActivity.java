/*
 * Shows a web page in a WebView, taking the toolbar title and page URL from the "title" and "url"
 * intent extras.
 */
package com.mivaro.iot.login.lib.ui;

import android.os.Bundle;
import android.webkit.WebView;

import com.mivaro.iot.login.lib.R;
import com.mivaro.iot.login.lib.ui.base.BaseActivity;
import com.mivaro.iot.login.lib.util.WebViewUtil;

public class RuleActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rule_register);
        String mTitle = getIntent().getStringExtra("title");
        String url = getIntent().getStringExtra("url");
        initToolbar(true);
        setTitle(mTitle);
        WebView webView = (WebView) findViewById(R.id.register_rule_content);
        // The view returned by initWebView is the one configured and loaded below.
        webView = WebViewUtil.getInstance().initWebView(webView);
        WebViewUtil.getInstance().initWebSettings(this, webView);
        webView.loadUrl(url);
    }
}
