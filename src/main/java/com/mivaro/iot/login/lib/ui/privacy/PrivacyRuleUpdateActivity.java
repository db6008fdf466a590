/*
 * Full-screen prompt shown when privacy rules change. It reads a category name and HTML
 * description from the PrivacyRule extra and lists three fixed agreement documents through
 * PrivacyAdapter. Agreeing starts ResetSecurityTask and finishes at once. Declining, or pressing
 * back, logs out through the login facade. Whether logout succeeds or fails, the screen then
 * finishes with RESULT_UPDATE_PRIVACY. The layout is set without the base status-bar tint because
 * the bar is made translucent first.
 */
package com.mivaro.iot.login.lib.ui.privacy;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.mivaro.iot.login.lib.R;
import com.mivaro.iot.login.lib.bean.logout.task.LogoutResult;
import com.mivaro.iot.login.lib.bean.logout.task.LogoutTask;
import com.mivaro.iot.login.lib.bean.privacy.Privacy;
import com.mivaro.iot.login.lib.bean.privacy.PrivacyRule;
import com.mivaro.iot.login.lib.controller.ResetSecurityTask;
import com.mivaro.iot.login.lib.helper.SuningIOTLoginFacade;
import com.mivaro.iot.login.lib.ui.base.BaseActivity;
import com.mivaro.iot.login.lib.util.ViewUtils;
import com.mivaro.iot.login.lib.util.dialog.LoadingDialogUtil;

import java.util.ArrayList;

/**
 * 更新隐私规则弹窗
 */
public class PrivacyRuleUpdateActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Addresses of the three agreements, each stored as a Privacy entry's url for RuleActivity.
     */
    private static final String REGISTER_USERRULE_URL = "https://smarthome.example/user_rule.html"; // 《苏宁易购会员章程》协议地址
    private static final String REGISTER_YIFUBAORULE_URL = "https://smarthome.example/yifubao_rule.html"; // 《易付宝》协议地址
    private static final String REGISTER_PRIVACY_URL = "https://smarthome.example/privacy_rule.html"; // 《隐私政策》协议地址

    /**
     * Stays null when the intent lacks a PrivacyRule extra, and initView then shows empty text.
     */
    private String categoryName; // 隐私分类名称
    private String categoryDetail; // 隐私分类描述信息
    private ArrayList<Privacy> mRuleBeans; // 规则列表
    private Activity mActivity;
    /**
     * Maps both the success and error codes of LogoutTask to the same exit: hide loading, then
     * goLogin.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case LogoutTask.CODE_SUCCESS:
                case LogoutTask.CODE_ERROR:
                    hideLoading();
                    goLogin();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ViewUtils.setStatusBarTranslucent(this);
        // Passing false stops the base class from applying its primary-dark status-bar color over
        // the translucent bar set just above.
        setContentView(R.layout.app_activity_privacy_rule_update, false);
        initData();
        initView();
    }

    private void initData() {
        // Assigned here before any use; the overridden showLoading passes mActivity to the dialog
        // utility.
        mActivity = this;
        Intent intent = getIntent();
        if (null != intent) {
            // A missing extra gives null here and leaves both category fields null.
            PrivacyRule rule = (PrivacyRule) intent.getSerializableExtra("PrivacyRule");
            if (null != rule) {
                categoryName = rule.getCategoryName();
                categoryDetail = rule.getCategoryDetail();
            }
        }

        Privacy privacyBean1 = new Privacy();
        privacyBean1.setName("《苏宁易购会员章程》");
        privacyBean1.setTitle("苏宁易购会员章程");
        privacyBean1.setUrl(REGISTER_USERRULE_URL);

        Privacy privacyBean2 = new Privacy();
        privacyBean2.setName("《易付宝协议》");
        privacyBean2.setTitle("易付宝协议");
        privacyBean2.setUrl(REGISTER_YIFUBAORULE_URL);

        Privacy privacyBean3 = new Privacy();
        privacyBean3.setName("《隐私政策》");
        privacyBean3.setTitle("隐私政策");
        privacyBean3.setUrl(REGISTER_PRIVACY_URL);

        mRuleBeans = new ArrayList<>();
        mRuleBeans.add(privacyBean1);
        mRuleBeans.add(privacyBean2);
        mRuleBeans.add(privacyBean3);
    }

    private void initView() {
        TextView privacy_title = findViewById(R.id.privacy_title);
        privacy_title.setText(TextUtils.isEmpty(categoryName) ? "" : categoryName);

        TextView privacy_content = findViewById(R.id.privacy_content);
        // The description is parsed as HTML, so tags in it render as styling rather than as
        // literal text.
        privacy_content.setText(TextUtils.isEmpty(categoryDetail) ? "" : Html.fromHtml(categoryDetail));

        TextView privacy_agree = findViewById(R.id.privacy_agree);
        privacy_agree.setOnClickListener(this);

        TextView privacy_disagree = findViewById(R.id.privacy_disagree);
        privacy_disagree.setOnClickListener(this);

        MyListView privacy_list = findViewById(R.id.privacy_list);
        PrivacyAdapter mAdapter = new PrivacyAdapter(this);
        mAdapter.addData(mRuleBeans);
        privacy_list.setAdapter(mAdapter);
    }

    @Override
    public void onClick(View v) {
        if (R.id.privacy_agree == v.getId()) {
            // finish follows at once and sets no result code, unlike the decline path, which
            // returns RESULT_UPDATE_PRIVACY.
            resetSecurity(); // 调用同意隐私规则更新接口
            finish();
        } else if (R.id.privacy_disagree == v.getId()) {
            doLogoutTask(); // 不同意则登出
        }
    }

    /**
     * Back does not simply close the prompt; it counts as declining and logs the user out.
     */
    @Override
    public void onBackPressed() {
        doLogoutTask(); // 不同意则登出
    }

    /**
     * Uses mActivity, which is null until initData runs.
     */
    public void showLoading() {
        LoadingDialogUtil.showLoadingDialog(mActivity);
    }

    public void hideLoading() {
        LoadingDialogUtil.hideLoading();
    }

    /**
     * Sets the facade's RESULT_UPDATE_PRIVACY code before finishing, so the starting activity can
     * tell this exit apart from agreeing.
     */
    private void goLogin() {
        setResult(SuningIOTLoginFacade.RESULT_UPDATE_PRIVACY);
        finish();
    }

    /**
     * 调用登出接口
     */
    private void doLogoutTask() {
        // Both callbacks call goLogin, so the prompt closes with the same result whether logout
        // succeeds or fails; no loading dialog is shown meanwhile.
        SuningIOTLoginFacade.logout(new LogoutResult() {
            @Override
            public void logoutSuccess() {
                goLogin();
            }

            @Override
            public void logoutFailed(String errorMsg) {
                goLogin();
            }
        });
    }

    /**
     * 调用同意隐私规则更新接口
     */
    private void resetSecurity() {
        ResetSecurityTask task = new ResetSecurityTask();
        task.resetSecurity();
    }
}
