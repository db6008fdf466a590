/*
 * Fills a TextView with a fixed membership and privacy statement in which the two bracketed
 * document titles are tappable links. The constructor does all the work. It keeps the Context,
 * builds one ClickableSpan per title, appends the statement paragraphs and the spans to the view,
 * and installs LinkMovementMethod. A tap on a title starts RuleActivity with that title and the
 * matching page address as extras.
 */
package com.mivaro.iot.login.lib.ui.privacy;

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
import com.mivaro.iot.login.lib.ui.RuleActivity;

public class PrivacyStatementRule {
    /**
     * Each title is both the visible link text and the key that onClick matches, so editing one of
     * these strings changes which page the link opens.
     */
    private String strPrivacy = "《隐私政策》";
    private String strUser = "《示例商城会员章程》";
    /**
     * Used to resolve the link color and to start RuleActivity.
     */
    private Context mContext;

    /**
     * The statement is appended to tv's existing text rather than replacing it, so building two of
     * these on one view shows the statement twice.
     */
    public PrivacyStatementRule(Context context, TextView tv) {
        this.mContext = context;
        setLinkRule(tv);

    }

    /**
     * Remembers the title it was made for so a tap can pick the page to open.
     */
    private class MyClickableSpan extends ClickableSpan {
        String text;

        public MyClickableSpan(String string) {
            text = string;
        }

        /**
         * Does not call the super method, so the base ClickableSpan color and underline are not
         * applied and only the color resource takes effect.
         */
        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setARGB(255, 0, 0, 0);       //设置字体颜色
            ds.setColor(mContext.getResources().getColor(R.color.common_color_30ABEF));     //设置字体颜色
        }

        /**
         * The member-rules title is tested first, and text matching neither title does nothing.
         */
        @Override
        public void onClick(View widget) {
            if (text.contains(strUser)) {
                showDialog(text, REGISTER_USERRULE_URL);
            } else if (text.contains(strPrivacy)) {
                showDialog(text, REGISTER_PRIVACY_URL);
            }
        }
    }


    private void setLinkRule(TextView tv) {
        SpannableString spannableStringUserRule = new SpannableString(strUser);
        SpannableString spannableStringPrivacy = new SpannableString(strPrivacy);

        MyClickableSpan clickableSpanUserRule = new MyClickableSpan(strUser);
        MyClickableSpan clickableSpanPrivacy = new MyClickableSpan(strPrivacy);

        // Each span covers its whole title, from index 0 to the title's length.
        spannableStringUserRule.setSpan(clickableSpanUserRule, 0, strUser.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableStringPrivacy.setSpan(clickableSpanPrivacy, 0, strPrivacy.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        //设置前后内容
        tv.append("        欢迎使用小Biu扫地机APP，小Biu扫地机APP由示例集团智能终端公司开发、拥有、运营的智能家庭应用。客户端使用完全免费，在使用过程中会产生流量费，流量费标准请咨询当地运营商；当您成功注册成为示例商城会员后，您可凭示例商城会员账号登录示例集团旗下的多个交易平台，且无需另行注册账号。");
        tv.append("\n");
        tv.append("        详细会员章程，您可参考：");
        tv.append(spannableStringUserRule);

        tv.append("\n");
        tv.append("        为了保障客户端的正常运行以及能够向您提供更全面的功能服务，我们将可能向系统申请以下权限：启用SD 卡读写数据功能；申请手机设备信息，包括 IMEI、（IMSI）、MAC 等后台行为，用于数据统计，应用分析等；向系统申请日历权限，用于给您定时提醒；向系统申请语音功能，方便您使用语音留言功能；向系统申请图片权限，用于图片推送、设置头像功能等；向系统申请定位权限，用于天气预报、路况信息等功能。以上权限都是系统公开权限。");
        tv.append("\n");
        tv.append("        如您想开启或关闭相关权限，您可在手机设置--应用程序管理--小Biu扫地机--权限管理中更改状态（各厂商机型设置路径可能存在不一致，您可参考厂商设置说明）");
        tv.append("\n");
        tv.append("        详细隐私政策，您可参考：");
        // The spans only react to taps because the LinkMovementMethod set next is installed on the
        // view.
        tv.append(spannableStringPrivacy);

        //设置可点击
        tv.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Opens a full RuleActivity, not a dialog, and passes the title and address under the keys
     * title and url.
     */
    private void showDialog(String title, String url) {
        Intent intent = new Intent(mContext, RuleActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        mContext.startActivity(intent);
    }

    /**
     * Pages opened for the member-rules title and the privacy-policy title.
     */
    private static final String REGISTER_USERRULE_URL = "https://smarthome.vendor.example/user_rule.html";
    private static final String REGISTER_PRIVACY_URL = "https://smarthome.vendor.example/privacy_rule.html";
}
