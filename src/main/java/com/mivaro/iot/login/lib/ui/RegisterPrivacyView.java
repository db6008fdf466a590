/*
 * Shows a full-screen agreement popup over a given view and reports acceptance through
 * OnClickListener. The constructor inflates the layout, renders the notice HTML and wires the
 * buttons. showPrivacyPop must be called afterwards to create the PopupWindow that the close and
 * agree buttons dismiss. Each of the three link texts opens RuleActivity with its own title and
 * page address.
 */
package com.mivaro.iot.login.lib.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mivaro.iot.login.lib.R;

public class RegisterPrivacyView {
    private Context mContext;
    private PopupWindow mPopWindow;
    private View mPopView;
    private TextView mTvTitle;
    private ImageButton mBtButton;
    private Button mBtnAgree;
    /**
     * Pages opened in RuleActivity; each link text in clickEvent maps to one of these.
     */
    private static final String REGISTER_USERRULE_URL = "https://smarthome.example/user_rule.html";
    private static final String REGISTER_PRIVACY_URL = "https://smarthome.example/privacy_rule.html";
    private static final String REGISTER_YIFUBAORULE_URL = "https://smarthome.example/yifubaoReg_rule.html";
    private TextView mTvMemberRule;
    private TextView mTvSuningPay;
    private TextView mTvPrivacyProtocol;
    private String mProtocolName;

    /**
     * Static notice rendered into tv_msg by initViews through Html.fromHtml, which turns the
     * strong and br tags into bold spans and line breaks.
     */
    String privacyNoticeHtml = " <p>\n" +
            "            <strong>\n" +
            "                <span style=\"font-size: 14px;\">【审慎阅读】</span>\n" +
            "            </strong>\n" +
            "            <span style=\"font-size: 14px;\">您在申请注册流程中点击同意前，应当认真阅读以下协议。\n" +
            "                <br />\n" +
            "                <strong>请您务必审慎阅读、充分理解协议中相关条款内容，其中包括：<br />\n" +
            "1.与您约定免除或限制责任的条款；<br />\n" +
            "2.与您约定法律适用和管辖的条款；<br />\n" +
            "3.其他以粗体下划线标识的重要条款。<br />\n" +
            "                </strong>\n" +
            "                如您对协议有任何疑问，可向平台客服咨询。\n" +
            "                <br />\n" +
            "                <strong>【特别提示】</strong>当您按照注册页面提示填写信息、阅读并同意协议且完成全部注册程序后，即表示您已充分阅读、理解并接受协议的全部内容。\n" +
            "                <br />\n" +
            "                <strong>阅读协议的过程中，如果您不同意相关协议或其中任何条款约定，您应立即停止注册程序。</strong>\n" +
            "            </span>\n" +
            "        </p>";

    /**
     * Implemented by the host. Only the agree button calls it, and only after dismissing the
     * popup.
     */
    public interface OnClickListener {
        void onAgreeEvent();
    }
    private OnClickListener mOnClickListener;

    /**
     * Builds the views and listeners but shows nothing until showPrivacyPop is called.
     */
    public RegisterPrivacyView(Context context, OnClickListener onClickListener) {
        mContext = context;
        mOnClickListener = onClickListener;
        initViews();
        clickEvent();
    }

    private void initViews() {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        // Inflated without a parent because the view becomes the PopupWindow content in
        // showPrivacyPop.
        mPopView = inflater.inflate(R.layout.login_view_register_privacy, null);

        mTvTitle = (TextView) mPopView.findViewById(R.id.tv_title);

        TextView tv_msg = (TextView) mPopView.findViewById(R.id.tv_msg);

        tv_msg.setText(Html.fromHtml(privacyNoticeHtml));

        mBtButton = (ImageButton) mPopView.findViewById(R.id.bt_button);
        mBtnAgree = (Button) mPopView.findViewById(R.id.btn_agree);
        mTvMemberRule = (TextView) mPopView.findViewById(R.id.tv_member_rule);
        mTvSuningPay = (TextView) mPopView.findViewById(R.id.tv_suning_pay);
        mTvPrivacyProtocol = (TextView) mPopView.findViewById(R.id.tv_privacy_protocol);

    }

    /**
     * The close and agree buttons check mPopWindow for null because it exists only after
     * showPrivacyPop. Agree dismisses first and then notifies the listener.
     */
    private void clickEvent() {
        mBtButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPopWindow != null) {
                    mPopWindow.dismiss();
                }
            }
        });
        mBtnAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPopWindow != null) {
                    mPopWindow.dismiss();
                }
                if (mOnClickListener != null) {
                    mOnClickListener.onAgreeEvent();
                }
            }
        });

        mTvMemberRule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Holds the title of the link tapped last, which is passed on as the page title.
                mProtocolName = "示例商城会员章程";
                gotoWebViewActivity(mProtocolName, REGISTER_USERRULE_URL);
            }
        });

        mTvSuningPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mProtocolName = "易付宝协议";
                gotoWebViewActivity(mProtocolName, REGISTER_YIFUBAORULE_URL);
            }
        });
        mTvPrivacyProtocol.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mProtocolName = "隐私协议";
                gotoWebViewActivity(mProtocolName, REGISTER_PRIVACY_URL);
            }
        });
    }

    /**
     * Starts RuleActivity from the stored context, with extras named "title" and "url".
     */
    private void gotoWebViewActivity(String title, String url) {
        Intent intent = new Intent(mContext, RuleActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        mContext.startActivity(intent);
    }

    /**
     * Each call creates a new PopupWindow over the same inflated view and overwrites mPopWindow,
     * so the buttons dismiss only the newest one.
     */
    public void showPrivacyPop(View view) {
        mPopWindow = new PopupWindow(mPopView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // A translucent dark backdrop. The transparent ColorDrawable set below replaces it, and
        // that one is in effect when the popup is shown.
        ColorDrawable dw = new ColorDrawable(0x57000000);
        mPopWindow.setBackgroundDrawable(dw);
        mPopWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        //除了点击键盘可以取消 点击屏幕其它位置没用了，need设置下面两个方法
        mPopWindow.setFocusable(false);
        mPopWindow.setOutsideTouchable(false);
        mPopWindow.setBackgroundDrawable(new ColorDrawable());
        // Anchored at the bottom, but because both dimensions are MATCH_PARENT it covers the whole
        // window.
        mPopWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);//显示在Activity底部
        mPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                mPopWindow.dismiss();
            }
        });
    }
}
