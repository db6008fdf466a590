/*
 * Shows a web page in an embedded WebView, taking the page address and the title from the
 * launching Intent under EXTRA_URL and EXTRA_TITLE. stopWifiScan reads both extras, puts the title
 * in the title bar, configures the WebView and loads the address.
 * PrivatePolicyActivity_ViewBinding assigns the views it uses. Links open inside the same WebView,
 * and the back key steps back through its history before it falls through to the default handling.
 */
package com.mivaro.sweeper.view;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.mivaro.sweeper.R;
import com.mivaro.sweeper.presenter.AboutPresenter;
import com.mivaro.sweeper.view.base.BaseMainAcitivity;
import com.mivaro.sweeper.view.base.contract.AboutView;

public class PrivatePolicyActivity extends BaseMainAcitivity<AboutView, AboutPresenter> implements AboutView{
    /**
     * The caller must put the page address and the title under these Intent extra keys;
     * stopWifiScan reads them with no fallback value.
     */
    public static String EXTRA_URL = "loading_url";
    public static String EXTRA_TITLE = "loading_title";

    /**
     * PrivatePolicyActivity_ViewBinding assigns these three views, so they are set only after
     * binding and are cleared again by its unbind.
     */
    TextView mTitleBarTitle;
    TextView titleBarBack;
    WebView webView;

    private String title;
    private String url = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed only while the WebView has history. Earlier presses walk back through
        // the links the user followed, and a press on the first page goes to the default key
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void startWifiScan() {


    }

    @Override
    protected void stopWifiScan() {
        url = getIntent().getStringExtra(EXTRA_URL);
        title = getIntent().getStringExtra(EXTRA_TITLE);

        mTitleBarTitle.setText(title);

        // These settings apply to the page loaded just below, because they are set before loadUrl
        // on the same WebView.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        // LOAD_NO_CACHE makes every load fetch from the network and ignore cached copies.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);

        webView.loadUrl(url);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

        });

    }

    @Override
    public void createPresenter() {

    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_private_policy;
    }

    /**
     * The binding calls this through a debounced listener on the back icon.
     */
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.title_bar_iv_back:
                this.stopDeviceScan();
                break;
        }
    }
}
