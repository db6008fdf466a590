/*
 * Fills an agreement TextView with a "agree" prefix followed by three clickable rule titles joined
 * by separators. Tapping a title opens RuleActivity with that title and the matching rule page
 * address. All of the work happens in the constructor. The LinkMovementMethod set on the TextView
 * is what makes the spans respond to taps, and two of the three titles also report an element
 * number through StaticUtils when tapped.
 */
package com.mivaro.iot.login.lib.helper;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.mivaro.iot.login.lib.R;
import com.mivaro.iot.login.lib.report.StaticUtils;
import com.mivaro.iot.login.lib.ui.RuleActivity;

public class RegisterRule {
    private static final String REGISTER_USERRULE_URL = "https://rules.example/user_rule.html";
    private static final String REGISTER_PRIVACY_URL = "https://rules.example/privacy_rule.html";
    private static final String REGISTER_YIFUBAORULE_URL = "https://rules.example/yifubaoReg_rule.html";

    /**
     * Used both for reading strings and colours and for starting RuleActivity, so it must stay
     * valid for as long as the TextView can be tapped.
     */
    private Context mContext;

    public RegisterRule(Context context, TextView tv_agreenment) {
        this.mContext = context;
        setLinkRule(tv_agreenment);
    }

    private void setLinkRule(TextView mTvAgreenment) {
        //勾选使用条款
        String userRuleStr = mContext.getResources().getString(R.string.login_register_user_rule);
        String yfbRuleStr = mContext.getResources().getString(R.string.login_register_yfb_rule);
        String privacyRuleStr = mContext.getResources().getString(R.string.login_register_privacy_rule);
        SpannableString userRuleSpannable = new SpannableString(userRuleStr);
        SpannableString yfbRuleSpannable = new SpannableString(yfbRuleStr);
        SpannableString privacyRuleSpannable = new SpannableString(privacyRuleStr);
        MyClickableSpan myClickableSpan1 = new MyClickableSpan(userRuleStr);
        MyClickableSpan myClickableSpan2 = new MyClickableSpan(yfbRuleStr);
        MyClickableSpan myClickableSpan3 = new MyClickableSpan(privacyRuleStr);
        // Each span covers its whole title, from 0 to its length, so a tap anywhere on the title
        // triggers it. The separators appended between titles carry no span and do nothing when
        // tapped.
        userRuleSpannable.setSpan(myClickableSpan1, 0, userRuleStr.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        yfbRuleSpannable.setSpan(myClickableSpan2, 0, yfbRuleStr.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        privacyRuleSpannable.setSpan(myClickableSpan3, 0, privacyRuleStr.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        // setText replaces any earlier content before the appends, so building a second
        // RegisterRule on the same view does not duplicate the sentence.
        mTvAgreenment.setText(mContext.getString(R.string.login_agree));
        mTvAgreenment.append(userRuleSpannable);
        mTvAgreenment.append("、");
        mTvAgreenment.append(yfbRuleSpannable);
        mTvAgreenment.append("和");
        mTvAgreenment.append(privacyRuleSpannable);
        // Without a movement method, a TextView never routes taps to ClickableSpan.onClick.
        mTvAgreenment.setMovementMethod(LinkMovementMethod.getInstance());

    }

    /**
     * Each span keeps its own title, so onClick can work out which rule was tapped.
     */
    private class MyClickableSpan extends ClickableSpan {
        String text;


        public MyClickableSpan(String text) {
            this.text = text;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // setColor overrides the opaque black set by setARGB, so the link colour comes from
            // login_air_mode_txt_color, and underline is forced on.
            ds.setARGB(255, 0, 0, 0);
            ds.setColor(mContext.getResources().getColor(R.color.login_air_mode_txt_color));
            ds.setUnderlineText(true);
        }

        @Override
        public void onClick(View widget) {
            // Titles are tested with contains in the order user, yfb, privacy, and the first match
            // wins. If one title string contained another, a tap on the longer title would open
            // the page of whichever is tested first. The privacy branch reports no element number.
            if (text.contains(mContext.getResources().getString(R.string.login_register_user_rule))) {
                StaticUtils.setElementNo("002001003");
                showDialog(text, REGISTER_USERRULE_URL);
            } else if (text.contains(mContext.getResources().getString(R.string.login_register_yfb_rule))) {
                StaticUtils.setElementNo("002001004");
                showDialog(text, REGISTER_YIFUBAORULE_URL);
            } else if (text.contains(mContext.getResources().
                    getString(R.string.login_register_privacy_rule))) {
                showDialog(text, REGISTER_PRIVACY_URL);
            }
        }

    }

    /**
     * Despite its name, this starts RuleActivity and passes extras "title" and "url" rather than
     * showing a dialog.
     */
    private void showDialog(String title, String url) {
        Intent intent = new Intent(mContext, RuleActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        mContext.startActivity(intent);
    }
}
