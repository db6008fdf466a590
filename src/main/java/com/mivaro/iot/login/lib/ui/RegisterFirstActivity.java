/*
 * Runs the first registration step: it collects a phone number and an image captcha, and moves to
 * the next screen once the server accepts them. onCreate wires both input fields so the next
 * button is enabled only when both hold text. It also loads a captcha image tied to a fresh random
 * UUID and opens the agreement popup after one second. Pressing next checks the agreement box, the
 * phone format and connectivity, then GetSmsCodeTask sends the account, UUID and code. Its reply
 * comes back through mHandler to verifyLogic, which forwards the mAccount, mCode and mUUID fields
 * that the click handler set before sending.
 */
package com.mivaro.iot.login.lib.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.iot.login.lib.R;
import com.mivaro.iot.login.lib.controller.GetSmsCodeTask;
import com.mivaro.iot.login.lib.helper.RegisterRule;
import com.mivaro.iot.login.lib.helper.UIHelper;
import com.mivaro.iot.login.lib.okhttp3.consts.URLConfig;
import com.mivaro.iot.login.lib.report.StaticUtils;
import com.mivaro.iot.login.lib.ui.base.BaseActivity;
import com.mivaro.iot.login.lib.util.ImageLoaderUtil;
import com.mivaro.iot.login.lib.util.LogX;
import com.mivaro.iot.login.lib.util.ResponseUtils;
import com.mivaro.iot.login.lib.util.ToastUtil;
import com.mivaro.iot.login.lib.view.DelImgView;

import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提交账号，手机号、图形验证码
 */
public class RegisterFirstActivity extends BaseActivity {

    private static final String LOG_TAG = RegisterFirstActivity.class.getSimpleName();
    private Context mContext;
    private EditText mEtAccount;
    private EditText mEtCode;
    private ImageView mCodeVerified;
    private Button mBtnOK;
    /**
     * Identifier of the captcha image currently shown. It is sent with the typed code so the
     * server can pair them, and it stays null if every image load so far ran offline.
     */
    private String mUUID;
    /**
     * Trimmed values captured when next is pressed. verifyLogic forwards these copies, not the
     * live field text.
     */
    private String mAccount;
    private String mCode;

    /**
     * Replies from GetSmsCodeTask arrive here. CODE_SUCCESS_REPONSE goes to verifyLogic.
     * CODE_FAILED_RESPONSE shows the error and loads a fresh image, which also replaces mUUID, so
     * the next submit pairs the typed code with the new image.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            Object obj = msg.obj;
            if (GetSmsCodeTask.CODE_SUCCESS_REPONSE == msg.what) {
                hideLoading();
                verifyLogic(obj);
            } else if(GetSmsCodeTask.CODE_FAILED_RESPONSE == msg.what){
                hideLoading();
                getCodeTask();
                ResponseUtils.showErroMsg(obj);
            }
        }
    };

    /**
     * Creates a new UUID and loads the captcha image from a URL that carries it as a query
     * parameter, passing the login_load_error drawable along with the URL. When offline it only
     * shows a toast, and mUUID keeps its earlier value, so the earlier image stays paired.
     */
    private void getCodeTask(){
        if(UIHelper.isNetworkConnected(mContext)){
            mUUID = UUID.randomUUID().toString();
            String url = URLConfig.getInstance().mRegisterGenerateImageCode + "?mUUID=" + mUUID;

            LogX.e(LOG_TAG, "getCodeTask url==" + url);
            ImageLoaderUtil.getInstance().displayImage(this, R.drawable.login_load_error, url, mCodeVerified);//加载验证图片

        }else {
            ToastUtil.shortToast(mContext, getResources().getString(R.string.login_network_error));
        }
    }

    /**
     * Shows the loading indicator. mHandler hides it again when the task replies with either the
     * success or the failure code.
     */
    private void getVerifyTask(String account, String uuid, String code){
        showLoading();
        GetSmsCodeTask sTask = new GetSmsCodeTask(mHandler);
        sTask.getUserBeanRequest(account, uuid, code);
    }

    /**
     * Parses the reply as JSON. A code of "0" opens RegisterSecondActivity with account, code and
     * UUID, then finishes this screen. Any other code clears the typed captcha and shows the
     * server's desc as a toast. For example, {"code":"0"} advances, while {"code":"1","desc":"x"}
     * stays and shows "x". A reply that is not JSON shows the generic network error toast.
     */
    void verifyLogic(Object obj) {
        try {
            JSONObject result = new JSONObject(obj.toString());
            String code = result.optString("code");
            String desc = result.optString("desc");
            // optString returns an empty string for a missing key, so a reply without "code" takes
            // the else branch, and its toast text is empty if desc is also missing.
            if ("0".equals(code)) {
                Intent intent = new Intent(mContext, RegisterSecondActivity.class);
                intent.putExtra("mAccount", mAccount);
                intent.putExtra("mCode", mCode);
                intent.putExtra("mUUID", mUUID);
                startActivity(intent);
                finish();
            } else {
                mEtCode.setText("");
                ToastUtil.shortToast(mContext, desc);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            ToastUtil.shortToast(mContext, getResources().getString(R.string.login_network_error));
        }
    }

    /**
     * Installs a focus listener and a text watcher on firstEdit. The delete icon shows on focus
     * only if the field has text, and after an edit whenever the field has text. onCreate calls
     * this twice with the fields swapped, so an edit in either field re-evaluates the next button.
     */
    private void showDelOrBtn(final DelImgView delImgView, final EditText firstEdit, final EditText secondEdit) {
        //输入框获得焦点时更新删除按钮状态
        firstEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus && !TextUtils.isEmpty(firstEdit.getText().toString())){
                    delImgView.setVisibility(View.VISIBLE);
                }else{
                    delImgView.setVisibility(View.GONE);
                }
            }
        });
        //两个输入框内容都不为空时按钮才生效
        firstEdit.addTextChangedListener(new TextWatcher()  {
            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable edit) {
                if(!TextUtils.isEmpty(edit)){
                    delImgView.setVisibility(View.VISIBLE);
                }else{
                    delImgView.setVisibility(View.GONE);
                }

                // Checks both fields, not just the one edited, so clearing either field disables
                // the button. Text made only of spaces counts as non-empty here, because trimming
                // happens only on submit.
                if (!TextUtils.isEmpty(firstEdit.getText().toString()) && !TextUtils.isEmpty(secondEdit.getText().toString())) {
                    mBtnOK.setBackgroundResource(R.drawable.common_btn_selector);
                    mBtnOK.setEnabled(true);
                } else {
                    mBtnOK.setBackgroundResource(R.drawable.common_btn_disabled);
                    mBtnOK.setEnabled(false);
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_first);
        initToolbar(true);
        setTitle("注册帐号");
        mContext = this;

        //手机号
        mEtAccount = (EditText) findViewById(R.id.phone);
        DelImgView accountDelete = (DelImgView) findViewById(R.id.phone_delete);
        accountDelete.setOperEditText(mEtAccount);
        //验证码
        mEtCode = (EditText) findViewById(R.id.code);
        DelImgView codeDelete = (DelImgView) findViewById(R.id.code_delete);
        codeDelete.setOperEditText(mEtCode);

        // The second call with the pair reversed is what lets typing in the code field enable the
        // button as well.
        showDelOrBtn(accountDelete, mEtAccount, mEtCode);
        showDelOrBtn(codeDelete, mEtCode, mEtAccount);

        mCodeVerified = (ImageView) findViewById(R.id.code_verified);
        // Tapping the image or the code_get area both load a new captcha and a new mUUID.
        mCodeVerified.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getCodeTask();
            }

        });
        ((LinearLayout) findViewById(R.id.code_get)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getCodeTask();
            }
        });

        //协议
        rule_checkbox = (CheckBox) findViewById(R.id.rule_checkbox);
        // A tap alone cannot leave the box checked. If the user has not agreed yet, the tap is
        // undone and the popup opens, and only onAgreeEvent sets isAgreeRule and checks the box. A
        // tap while agreed withdraws the agreement.
        rule_checkbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isAgreeRule) {
                    isAgreeRule = false;
                    rule_checkbox.setChecked(false);
                } else {
                    // CompoundButton toggles itself before this listener runs, so this undoes the
                    // check the tap just applied.
                    rule_checkbox.setChecked(false);
                    showRegisterPrivacyView();
                }
            }
        });
        TextView agreementView = (TextView) findViewById(R.id.link_agreement);
        // Runs on every checked change, including the programmatic setChecked calls from the click
        // handler and onAgreeEvent.
        rule_checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                StaticUtils.setElementNo("002001002");
            }
        });
        new RegisterRule(this, agreementView);
        //下一步按钮
        mBtnOK = (Button) findViewById(R.id.btn_ok);
        // Starts disabled; only the text watchers from showDelOrBtn enable it.
        mBtnOK.setBackgroundResource(R.drawable.common_btn_disabled);
        mBtnOK.setEnabled(false);
        mBtnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StaticUtils.setElementNo("002001001");
                // Clearing focus fires the focus listeners from showDelOrBtn, which hide both
                // delete icons.
                mEtAccount.clearFocus();
                mEtCode.clearFocus();

                mAccount = mEtAccount.getText().toString().trim();
                mCode = mEtCode.getText().toString().trim();

                // Exactly 11 digits starting with 1: "10000000000" passes, while "20000000000" or
                // a 10-digit number fails.
                String regexAccount = "^1\\d{10}$";
                Pattern pAccount = Pattern.compile(regexAccount);
                // This local Matcher shadows the mAccount field, so the field is read through
                // RegisterFirstActivity.this.
                Matcher mAccount = pAccount.matcher(RegisterFirstActivity.this.mAccount);

                // Checks run in order (agreement, then phone format, then connectivity), and the
                // first failure shows its toast and stops. The captcha is only required to be
                // non-empty, which the disabled button already enforces.
                if (!rule_checkbox.isChecked()) {
                    ToastUtil.shortToast(mContext, "您必须同意示例服务条款后，才能提交注册");
                    return;
                }

                if (!mAccount.matches()) {
                    ToastUtil.shortToast(mContext, "请输入正确的11位手机号码");
                    return;
                }
                if (UIHelper.isNetworkConnected(mContext)) {
                    getVerifyTask(RegisterFirstActivity.this.mAccount, mUUID, mCode);
                } else {
                    ToastUtil.shortToast(mContext, getResources().getString(R.string.login_network_error));
                }
            }
        });

        //页面打点
        StaticUtils.setPageNo("002");

        // Shows the agreement popup one second after creation.
        mPrivacyHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showRegisterPrivacyView();
            }
        }, 1000);

        // Loads the first captcha, which also sets the first mUUID.
        getCodeTask();
    }

    /**
     * Builds a new popup on each call. Agreeing sets isAgreeRule before checking the box, so the
     * next tap on the box is treated as a withdrawal.
     */
    private void showRegisterPrivacyView() {
        RegisterPrivacyView registerPrivacyView = new RegisterPrivacyView(mContext, new RegisterPrivacyView.OnClickListener() {
            @Override
            public void onAgreeEvent() {
                isAgreeRule = true;
                rule_checkbox.setChecked(true);
            }
        });
        registerPrivacyView.showPrivacyPop(findViewById(R.id.root_view));
    }

    private boolean isAgreeRule = false;
    private CheckBox rule_checkbox;
    private Handler mPrivacyHandler = new Handler();

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Drops the pending delayed popup so it cannot show after the activity is destroyed.
        mPrivacyHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A RESULT_OK with request code 1 is passed straight back to this activity's caller, and
        // the screen closes.
        if(RESULT_OK == resultCode && 1 == requestCode){
            setResult(RESULT_OK ,data);
            finish();
        }
    }
}
