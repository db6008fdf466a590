/*
 * Second registration step: it takes the phone account, code and UUID passed from the previous
 * screen, collects the SMS code and a password typed twice, checks them locally, and posts the
 * phone, code and RSA-encrypted password to the register URL. On a "0" response it opens
 * LoginActivity with the account and password and closes itself; other codes become toast
 * messages. The resend button runs GetSmsCodeTask, whose results come back through mHandler to
 * verifyLogic, which restarts the countdown. Text watchers on the three fields keep the confirm
 * button enabled only while all three are non-empty.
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
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.mivaro.iot.login.lib.R;
import com.mivaro.iot.login.lib.config.LoginModuleConfig;
import com.mivaro.iot.login.lib.controller.GetSmsCodeTask;
import com.mivaro.iot.login.lib.helper.UIHelper;
import com.mivaro.iot.login.lib.okhttp3.CommonOkHttpClient;
import com.mivaro.iot.login.lib.okhttp3.consts.URLConfig;
import com.mivaro.iot.login.lib.okhttp3.listener.DisposeDataHandle;
import com.mivaro.iot.login.lib.okhttp3.listener.DisposeDataListener;
import com.mivaro.iot.login.lib.okhttp3.request.CommonRequest;
import com.mivaro.iot.login.lib.report.StaticUtils;
import com.mivaro.iot.login.lib.ui.base.BaseActivity;
import com.mivaro.iot.login.lib.util.LogX;
import com.mivaro.iot.login.lib.util.ResponseUtils;
import com.mivaro.iot.login.lib.util.StringUtil;
import com.mivaro.iot.login.lib.util.ToastUtil;
import com.mivaro.iot.login.lib.util.encrypt.SNEncryptionUtil;
import com.mivaro.iot.login.lib.view.DelImgView;
import com.mivaro.iot.login.lib.view.RegetCodeButton;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/***
 * 注册下一步页面
 *
 */
public class RegisterSecondActivity extends BaseActivity {
    private static final String LOG_TAG = RegisterSecondActivity.class.getSimpleName();
    /**
     * Tag given to CommonRequest.createPostRequest for the register request.
     */
    public static final String TAG_REGISTER_CODE = "tag_register";

    private Context mContext;
    private Button mBtnOK;
    private RegetCodeButton mBtnGetCheckCode;
    private EditText mEtCode, mEtPassword, mEtPasswordAgain;

    /**
     * Filled from the launching intent in onCreate; mCode and mUUID are only forwarded to the SMS
     * resend request.
     */
    private String mAccount;
    private String mCode;
    private String mUUID;
    /**
     * Set when the confirm button is clicked and read again by registerLogic to pass the plain
     * password on to LoginActivity.
     */
    private String mPassword;

    /**
     * Receives GetSmsCodeTask results on this thread; success and failure both hide the loading
     * view, and any other what value is ignored.
     */
    private Handler mHandler = new Handler() {
        public void dispatchMessage(Message msg) {
            final Object responseObj = msg.obj;
            if (GetSmsCodeTask.CODE_SUCCESS_REPONSE == msg.what) {
                hideLoading();
                verifyLogic(responseObj);
            } else if (GetSmsCodeTask.CODE_FAILED_RESPONSE == msg.what) {
                hideLoading();
                ResponseUtils.showErroMsg(responseObj);
            }
        }
    };

    /**
     * Builds a JSON body with phone, authCode and the password encrypted with
     * LoginModuleConfig.REGISTER_PUBLIC_KEY; if building it throws, the exception is only printed
     * and no request is sent.
     */
    private void phoneRegisterTask(String mAccount, String mPassword, String code) {
        showLoading();
        try {
            JSONObject object = new JSONObject();
            object.put("phone", mAccount);
            object.put("authCode", code);
            object.put("password", SNEncryptionUtil.encryptRSA(mPassword, LoginModuleConfig.REGISTER_PUBLIC_KEY));

            // Every callback hides the loading view; only onSuccess goes on to registerLogic.
            CommonOkHttpClient.post(CommonRequest.createPostRequest(TAG_REGISTER_CODE, URLConfig.getInstance().mRegisterUrl, object.toString()),
                    new DisposeDataHandle(new DisposeDataListener() {
                @Override
                public void onSuccess(final Object responseObj) {
                    LogX.d(LOG_TAG, responseObj.toString());
                    hideLoading();
                    registerLogic(responseObj);
                }

                @Override
                public void onFailure(Object responseObj) {
                    hideLoading();
                    ResponseUtils.showErroMsg(responseObj);
                }

                @Override
                public void onCommonResponse(Object responseObj) {
                    hideLoading();
                }
            }));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses the response text as JSON and branches on its "code" string; text that is not valid
     * JSON shows the network error toast instead.
     */
    void registerLogic(final Object responseObj) {
        try {
            JSONObject jsonObject = new JSONObject(responseObj.toString());
            String code = jsonObject.optString("code");
            if ("0".equals(code)) {
                ToastUtil.showToast(mContext, "注册成功");
                Intent intent = new Intent(mContext, LoginActivity.class);
                intent.putExtra("account", mAccount);
                intent.putExtra("password", mPassword);
                // FLAG_ACTIVITY_CLEAR_TOP brings an existing LoginActivity in the task to the
                // front and removes the activities above it; finish then removes this screen as
                // well.
                intent.putExtra("go_to_page", 0);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);

                StaticUtils.setElementNo("002002002");

                finish();
            } else {
                // Maps server codes to local messages: for example "1101" shows the wrong-SMS-code
                // text, four codes share the account-exists text, and any code not listed falls
                // back to the generic failure text.
                String desc = "";
                if ("1101".equals(code)) {
                    desc = "短信验证码错误，请重新输入";
                } else if ("E4002027".equals(code) || "E4700A09".equals(code)) {
                    desc = "手机号格式有误，请重新输入";
                } else if ("cmf_online".equals(code) || "E4700B07".equals(code) || "E4700A12".equals(code) || "E4002041".equals(code)) {
                    desc = "账号已存在，注册失败";
                } else {
                    desc = "注册失败，请稍后重试";
                }
                ToastUtil.shortToast(mContext, desc);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            ToastUtil.shortToast(mContext, getResources().getString(R.string.login_network_error));
        }
    }

    /**
     * The task posts its result to mHandler, which ends the loading view shown here.
     */
    private void getVerifyTask(String mAccount, String mUUID, String mCode) {
        showLoading();
        GetSmsCodeTask task = new GetSmsCodeTask(mHandler);
        task.getUserBeanRequest(mAccount, mUUID, mCode);
    }

    /**
     * On code "0" the countdown restarts; any other code shows the server's own "desc" text, which
     * is empty when the field is absent.
     */
    void verifyLogic(final Object responseObj) {
        try {
            JSONObject jsonObject = new JSONObject(responseObj.toString());
            String code = jsonObject.optString("code");
            String desc = jsonObject.optString("desc");
            if ("0".equals(code)) {
                mBtnGetCheckCode.startCount();
            } else {
                ToastUtil.shortToast(mContext, desc);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            ToastUtil.shortToast(mContext, getResources().getString(R.string.login_network_error));
        }
    }

    /**
     * Wires one field: on focus change its delete icon shows only if the field is focused and
     * non-empty, while on each edit it shows whenever the field is non-empty. After every edit the
     * confirm button is enabled only if this field and both others are non-empty.
     */
    private void showDelOrBtn(final DelImgView delImgView, final EditText etCurrent, final EditText etFirst, final EditText etSecond) {
        etCurrent.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus && !TextUtils.isEmpty(etCurrent.getText().toString())) {
                    delImgView.setVisibility(View.VISIBLE);
                } else {
                    delImgView.setVisibility(View.GONE);
                }
            }
        });

        etCurrent.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {

                if (!TextUtils.isEmpty(s)) {
                    delImgView.setVisibility(View.VISIBLE);
                } else {
                    delImgView.setVisibility(View.GONE);
                }

                // s is this field's own text, so the first two checks test the same thing.
                if (!TextUtils.isEmpty(s) && !TextUtils.isEmpty(etCurrent.getText().toString()) &&
                        !TextUtils.isEmpty(etFirst.getText().toString()) && !TextUtils.isEmpty(etSecond.getText().toString())) {
                    mBtnOK.setBackgroundResource(R.drawable.common_btn_selector);
                    mBtnOK.setEnabled(true);
                } else {
                    mBtnOK.setBackgroundResource(R.drawable.common_btn_disabled);
                    mBtnOK.setEnabled(false);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }
        });
    }

    /**
     * Element numbers recorded through StaticUtils.setElementNo when the register and back buttons
     * are used.
     */
    public static final String REGISTER_ELEMENT_REGISTER = "002002001";  //注册按钮
    public static final String REGISTER_ELEMENT_RETURN_TOP = "002002003";  //返回上一级页面

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_second);
        mContext = this;
        Intent intent = getIntent();
        if (intent != null) {
            mAccount = intent.getStringExtra("mAccount");
            mCode = intent.getStringExtra("mCode");
            mUUID = intent.getStringExtra("mUUID");
        }

        TextView tvAccount = (TextView) findViewById(R.id.account);
        // If no account extra arrived, mAccount is null and string concatenation shows the text
        // "null".
        tvAccount.setText("短信验证码已发送至" + mAccount);

        initToolbar(true);
        setTitle("设置密码");

        mBtnGetCheckCode = (RegetCodeButton) findViewById(R.id.code_get);
        // Resending reuses the account, UUID and code passed in from the previous screen.
        mBtnGetCheckCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getVerifyTask(mAccount, mUUID, mCode);
            }
        });

        mEtCode = (EditText) findViewById(R.id.code);
        DelImgView delCode = (DelImgView) findViewById(R.id.code_delete);
        delCode.setOperEditText(mEtCode);

        mEtPassword = (EditText) findViewById(R.id.password);
        DelImgView delPassword = (DelImgView) findViewById(R.id.password_delete);
        delPassword.setOperEditText(mEtPassword);

        CheckBox cbPassword = (CheckBox) findViewById(R.id.password_show);
        cbPassword.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checked shows the password as plain text and unchecked masks it again;
                // setSelection then puts the cursor back at the end of the text.
                if (isChecked) {
                    mEtPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    mEtPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                mEtPassword.setSelection(mEtPassword.getText().length());
            }
        });

        mEtPasswordAgain = (EditText) findViewById(R.id.password_again);
        DelImgView delPasswordAgain = (DelImgView) findViewById(R.id.password_again_delete);
        delPasswordAgain.setOperEditText(mEtPasswordAgain);

        CheckBox cbPasswordAgain = (CheckBox) findViewById(R.id.password_again_show);
        cbPasswordAgain.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mEtPasswordAgain.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    mEtPasswordAgain.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                mEtPasswordAgain.setSelection(mEtPasswordAgain.getText().length());
            }
        });

        // Each field is passed with the other two, so editing any of the three re-evaluates the
        // confirm button.
        showDelOrBtn(delCode, mEtCode, mEtPassword, mEtPasswordAgain);
        showDelOrBtn(delPassword, mEtPassword, mEtCode, mEtPasswordAgain);
        showDelOrBtn(delPasswordAgain, mEtPasswordAgain, mEtPassword, mEtCode);

        mBtnOK = (Button) findViewById(R.id.btn_ok);
        // Disabled at start; the text watchers enable it once all three fields hold text.
        mBtnOK.setBackgroundResource(R.drawable.common_btn_disabled);
        mBtnOK.setEnabled(false);
        mBtnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StaticUtils.setElementNo(REGISTER_ELEMENT_REGISTER);

                // Losing focus makes the focus listeners hide the three delete icons.
                mEtPassword.clearFocus();
                mEtPasswordAgain.clearFocus();
                mEtCode.clearFocus();
                mPassword = mEtPassword.getText().toString().trim();
                String passwordAgain = mEtPasswordAgain.getText().toString().trim();
                String regCode = mEtCode.getText().toString().trim();
                // In Java source "\\ " becomes an escaped space in the pattern, so the class holds
                // <, >, the full-width semicolon, both curly single quotes and a space. After trim
                // only inner spaces remain, so "abc 123" is rejected and " abc123 " passes this
                // check.
                String regEx = "[<>；‘’\\ ]";
                Pattern p = Pattern.compile(regEx);
                Matcher m = p.matcher(mPassword);
                // Checks run in order: 6 to 20 characters after trim, no forbidden character,
                // StringUtil.checkInput, then both entries equal, then network available; the
                // first check that fails shows its own toast.
                if (mPassword.length() >= 6 && mPassword.length() <= 20
                        && !m.find()
                        && StringUtil.checkInput(mPassword)) {
                    if (mPassword.equals(passwordAgain)) {
                        if (UIHelper.isNetworkConnected(mContext)) {
                            phoneRegisterTask(mAccount, mPassword, regCode);
                        } else {
                            ToastUtil.shortToast(mContext, getResources().getString(R.string.login_network_error));
                        }
                    } else {
                        ToastUtil.shortToast(mContext, "输入的密码不一致，请重新输入");
                    }

                } else {
                    ToastUtil.shortToast(mContext, "密码为6至20个字符，请使用字母加数字或符号的组合");
                }
            }

        });
        // Arriving here means the previous step already sent a code, so the countdown starts at
        // once.
        ToastUtil.shortToast(mContext, R.string.login_alreadySendVerificationCode);
        mBtnGetCheckCode.startCount();
    }

    /**
     * Wraps the given listener so the return element is recorded before the original click runs; a
     * null listener is passed through unchanged.
     */
    @Override
    protected void setLeftButton(int resId, final View.OnClickListener listener) {
        // The return event is recorded inside the left button's click listener.
        super.setLeftButton(resId, listener == null ? null : new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StaticUtils.setElementNo(REGISTER_ELEMENT_RETURN_TOP);
                listener.onClick(v);
            }
        });
    }
}
