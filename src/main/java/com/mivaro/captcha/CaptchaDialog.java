/*
 * Shows a captcha page inside a dialog. onCreate starts loading the page into a web view and shows
 * a waiting layout with an animated logo and optional title text. The page's script then calls
 * back through the bridge object. When the page reports ready, the web view replaces the waiting
 * layout at a size chosen by captcha type, and verify, success and close calls go on to the single
 * listener. dismiss tears the web view down before closing the window, and skips closing while the
 * owning Activity is finishing or destroyed.
 */
package com.mivaro.captcha;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class CaptchaDialog extends Dialog {
    private Dialog self;
    private final Context context;
    private final SnWebView webView;
    private CaptchaListener listener;

    private SnGifView gifView;
    private RelativeLayout container;
    private TextView titleView;
    private TextView subtitleView;
    private String title = "";
    private String message = "";
    private View loadingView;
    private int dialogHeight;
    private int dialogWidth;
    private String mode = "embed";
    private String language = "zh-cn";
    private Boolean ready = false;
    private int timeout = 10000;
    private Boolean showing = false;

    /**
     * Exposed to the page's script under the name "JSInterface"; its methods run on a WebView
     * background thread, so view changes are posted to the Activity's UI thread, which requires
     * the context to be an Activity.
     */
    private class JsBridge {
        // js 通知原生授权结果
        @JavascriptInterface
        public void captchaCallBack(final String result, final String tx_sn_captcha_verify_info, final String pubParam) {

            try {
                // The result arrives as text: "1" gives onVerify(true, info), any other number
                // such as "0" gives onVerify(false, info), and text that is not a number is logged
                // and dropped with no listener call.
                final int resultcode = Integer.parseInt(result);
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (resultcode == 1) {
                            if (listener == null) {
                                return;
                            }
                            listener.onVerify(true, tx_sn_captcha_verify_info);
                        } else {
                            if (listener == null) {
                                return;
                            }
                            listener.onVerify(false, tx_sn_captcha_verify_info);
                        }
                    }
                });
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }

        // js 通知原生授权结束
        @JavascriptInterface
        public void captchaClose() {

            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Goes through this class's dismiss, so the web view is stopped and destroyed
                    // as well as the window closed.
                    CaptchaDialog.this.dismiss();
                }
            });

            // The listener hears onClose at once on the bridge thread, without waiting for the
            // posted dismiss to run.
            if (listener == null) {
                return;
            }
            listener.onClose();


        }

        // js 通知原生授权 ready
        @JavascriptInterface
        public void captchaReady() {

            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    // Replaces the waiting layout with the web view. voice and smsdown get a fixed
                    // 320 x 258 dp box (at density 2 that is 640 x 516 px), jigsaw gets
                    // dialogWidth wide and 20 px less high, and any other type keeps the waiting
                    // layout.
                    String captchatype = CaptchaUtils.getType();
                    if (captchatype.equals("voice")) {
                        setContentView(webView, new ViewGroup.LayoutParams((int) (getDensity() * 320), (int) (getDensity() * 258)));
                    } else if (captchatype.equals("jigsaw")) {
                        setContentView(webView, new ViewGroup.LayoutParams(dialogWidth, dialogWidth - 20));
                    } else if (captchatype.equals("smsdown")) {
                        setContentView(webView, new ViewGroup.LayoutParams((int) (getDensity() * 320), (int) (getDensity() * 258)));
                    }
                }
            });
            // onReady(true) reaches the listener for every type, including one for which no view
            // was swapped in.
            if (listener == null) {
                return;
            }
            listener.onReady(true);

        }

        @JavascriptInterface
        public void captchaSuccess() {
            // Unlike captchaCallBack, this runs the listener directly on the bridge thread.
            if (listener == null)
                return;

            listener.onSuccess();
        }

    }

    /**
     * Pixels per dp for this display, used to turn dp sizes into pixel layout sizes.
     */
    private float getDensity() {
        return this.getContext().getResources().getDisplayMetrics().density;
    }


    /**
     * Called from onCreate before the waiting layout is set. It wires the web view's own refresh
     * and ready events to the listener, registers the bridge, stores the sizes, then starts
     * loading the address held in CaptchaUtils.
     */
    private void setupWebView(Context context) {
        webView.setSnWebViewListener(new SnWebView.SnWebViewListener() {
            @Override
            public void onRefresh() {
                if (listener == null)
                    return;
                listener.onRefresh();
            }

            @Override
            public void onReady(Boolean ready) {
                if (listener == null)
                    return;
                listener.onReady(ready);
            }
        });

        // The name must match what the page's script calls; dismiss removes the interface by the
        // same name.
        webView.addJavascriptInterface(new JsBridge(), "JSInterface");

        // Worked out before the page loads so captchaReady can size the jigsaw view from
        // dialogWidth.
        dialogWidth = this.computeWidth();
        dialogHeight = this.computeHeight();

        String url = CaptchaUtils.getUrl();

        webView.loadUrl(url);

        webView.buildLayer();
    }

    public CaptchaDialog(Context context) {
        super(context);
        this.context = context;
        this.self = this;
        // Created here, before onCreate, so setupWebView and dismiss always find it.
        webView = new SnWebView(context);
    }

    /**
     * Starts from the screen width in portrait, or three quarters of the height in landscape,
     * takes four fifths of that, and sets a floor of about 290 dp. Example: 1080 x 1920 px at
     * density 3 gives 864 px, which is 288 dp, so it becomes (int)(289.5 * 3) = 868 px.
     */
    private int computeWidth() {
        int screenH = CaptchaUtils.getScreenHeight(this.getContext());
        int screenW = CaptchaUtils.getScreenWidth(this.getContext());
        float scale = this.getDensity();
        int dialogW = (screenH < screenW) ? (screenH * 3 / 4) : screenW;

        dialogW = dialogW * 4 / 5;

        if ((int) ((dialogW / scale) + 0.5f) < 290) {
            dialogW = (int) (289.5f * scale);
        }

        return dialogW;
    }

    /**
     * Takes the screen height in portrait, or three quarters of it in landscape, times 9/19, and
     * replaces anything that rounds below 500 dp with 289.5 dp in px. Example: 1920 px high at
     * density 3 gives 909 px, about 303 dp, so it becomes 868 px.
     */
    private int computeHeight() {
        int screenH = CaptchaUtils.getScreenHeight(this.getContext());
        int screenW = CaptchaUtils.getScreenWidth(this.getContext());
        float scale = this.getContext().getResources().getDisplayMetrics().density;
        int dialogH = (screenH < screenW) ? (screenH * 3 / 4) : screenH;

        dialogH = dialogH * 9 / 19;

        if ((int) ((dialogH / scale) + 0.5f) < 500) {
            dialogH = (int) (289.5f * scale);
        }

        return dialogH;
    }

    public void setListener(CaptchaListener listener) {
        this.listener = listener;
    }

    /**
     * Stops, unregisters and destroys the web view before closing the window. isDestroyed exists
     * only from API 17, so older versions check isFinishing alone, and any exception from closing
     * is swallowed.
     */
    @Override
    public void dismiss() {
        showing = false;
        webView.stopLoading();
        webView.removeJavascriptInterface("JSInterface");

        webView.removeAllViews();
        webView.destroy();

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                if (this.context != null && !((Activity) this.context).isFinishing() && !((Activity) this.context).isDestroyed()) {
                    super.dismiss();
                }
            } else {
                if (this.context != null && !((Activity) this.context).isFinishing()) {
                    super.dismiss();
                }
            }
        } catch (Exception e) {
        }

    }

    /**
     * Clears the flag but leaves the web view alive, unlike dismiss.
     */
    @Override
    public void hide() {
        showing = false;
        super.hide();
    }

    /**
     * Reports the window's state from Dialog, not the showing flag.
     */
    @Override
    public boolean isShowing() {
        return super.isShowing();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setupWebView(this.context);

        setContentView(R.layout.sn_wait_progressdialog);
        container = (RelativeLayout) findViewById(R.id.ll);
        gifView = (SnGifView) findViewById(R.id.iv);
        gifView.init();

        CaptchaResources resources = new CaptchaResources();
        gifView.setGifResource(resources.getLogo());

        loadingView = findViewById(R.id.view1);
        container.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.VISIBLE);
        titleView = (TextView) findViewById(R.id.tv1);
        subtitleView = (TextView) findViewById(R.id.tv2);

        title = CaptchaUtils.getTitle();
        message = CaptchaUtils.getMessage();
        // The layout's own texts stay unless both the title and the message are non-empty.
        if (!(message.isEmpty()) && !(title.isEmpty())) {
            titleView.setText(title);
            subtitleView.setText(message);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void show() {
        showing = true;
        super.show();
    }

    /**
     * Events the dialog passes on; onVerify carries the page's verify info text on both pass and
     * fail.
     */
    public interface CaptchaListener {
        void onClose();

        void onVerify(boolean success, String tx_sn_captcha_verify_info);

        void onReady(Boolean success);

        void onRefresh();

        /***
         * 验证通过回调
         */
        void onSuccess();
    }

}
