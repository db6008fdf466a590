/*
 * Fills a TextView with the first-launch protocol message and turns the first occurrence of each
 * agreement label into a link. Clicking a link opens WebViewActivity with that page's address and
 * fixed flags. The constructor does all the work, so building the object is the only call needed.
 */
package com.mivaro.base.login.flow;

import android.app.Activity;
import android.content.Intent;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.mivaro.base.login.R;
import com.mivaro.base.login.ui.activity.WebViewActivity;

/**
 * 首次启动的协议文本：填入说明文字，其中的《用户协议》《隐私政策》可点击，打开对应的协议页面
 */
public class ProtocolTextHelper {

    private static final String URL_USER_RULE = "https://portal.example/user_rule.html";
    private static final String URL_PRIVACY_RULE = "https://portal.example/privacy_rule.html?app=2";

    /**
     * Kept so the click handlers can start WebViewActivity long after the constructor returns.
     */
    private final Activity activity;

    public ProtocolTextHelper(Activity activity, TextView textView) {
        this.activity = activity;
        String text = activity.getString(R.string.sn_login_first_protocol_message);
        SpannableString span = new SpannableString(text);
        addLink(span, text, activity.getString(R.string.sn_login_user_agreement), URL_USER_RULE);
        addLink(span, text, activity.getString(R.string.sn_login_privacy_policy), URL_PRIVACY_RULE);
        textView.setText(span);
        // Without LinkMovementMethod the spans are drawn, but taps never reach their onClick.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void addLink(SpannableString span, String text, String label, final String url) {
        // Only the first occurrence is linked; if a translated message lacks the label, that part
        // simply stays plain text.
        int start = text.indexOf(label);
        if (start < 0) {
            return;
        }
        span.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(activity, WebViewActivity.class);
                intent.putExtra("url", url);
                intent.putExtra("isHideCloseBtn", true);
                intent.putExtra("isForgetPsw", false);
                intent.putExtra("loginFlag", false);
                activity.startActivity(intent);
            }
        }, start, start + label.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}
