/*
 * Drives a phone-number login screen that decides which human check to show, sends an SMS code and
 * then hands off to the code entry screen. A tap on the get-code button validates the number and
 * fetches a device id. It then asks the verify-code presenter which check is needed, and the
 * answer arrives on ActivityHandler as message 2001. That message starts the ticket-based captcha
 * dialog, shows the slider, shows the image code, or sends the SMS at once. The SMS reply arrives
 * as message 2002 and on success opens VerificationCodeInputActivity, whose login result
 * onActivityResult passes back to the caller. Saved numbers live in one comma-separated preference
 * string that feeds restore, filtering and the history popup, while a text watcher formats input
 * as 3-4-4 digits separated by spaces.
 */
package com.mivaro.base.login.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Selection;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.slidingdraglayout.SlidingButtonLayout;
import com.mivaro.base.login.BaseActivity;
import com.mivaro.base.login.R;
import com.mivaro.base.login.adapter.LoginByAccountPasswordHistoryAdapter;
import com.mivaro.base.login.bean.NeedVerifyCodeBean;
import com.mivaro.base.login.bean.SendSMSBean;
import com.mivaro.base.login.bean.TicketBean;
import com.mivaro.base.login.callback.DeviceIdCallback;
import com.mivaro.base.login.callback.NeedVerifyCodeCallback;
import com.mivaro.base.login.callback.SendSmsCallback;
import com.mivaro.base.login.callback.TicketCallback;
import com.mivaro.base.login.config.Environment2;
import com.mivaro.base.login.config.LoginConfig;
import com.mivaro.base.login.flow.AppLogger;
import com.mivaro.base.login.flow.LoginErrorHandler;
import com.mivaro.base.login.flow.SpUtils;
import com.mivaro.base.login.flow.ToastUtils;
import com.mivaro.base.login.presenter.OldDeviceIdPresenter;
import com.mivaro.base.login.presenter.SendSmsPresenter;
import com.mivaro.base.login.presenter.TicketPresenter;
import com.mivaro.base.login.presenter.VerifyCodePresenter;
import com.mivaro.base.login.ui.view.CaptchaHelper;
import com.mivaro.captcha.CaptchaLoader;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LoginByVerificationCodeActivity extends BaseActivity {
    ImageView titleLeftIv, moreNumbersIv;
    TextView titleRightTv, getVerificationTv, passwordLoginTv, protocolTv;
    ImageView clearIv;
    EditText phoneEdit;
    View lineView;
    /**
     * Asks whether and which verification the number needs; its reply comes back through
     * iarListener.
     */
    VerifyCodePresenter ticketRequester;
    SendSmsPresenter smsRequester;
    /**
     * Fetches the ticket that the captcha dialog is opened with; replies go through
     * ticketListener.
     */
    TicketPresenter iarRequester;
    /**
     * Created in initData before any presenter, so callbacks that post to it find it set.
     */
    ActivityHandler handler;
    private LinearLayout checkAgainLayout;
    private LinearLayout verificationCodeLayout;
    private EditText checkCodeEdit;
    private ImageView imgVerifiedIv;
    private LinearLayout slideCodeLayout;
    private SlidingButtonLayout slidingLayout;
    /**
     * Fetches the device id that precedes the verify-code request; replies go to
     * imageCodeListener.
     */
    private OldDeviceIdPresenter imageCodeRequester;
    private View historyView;
    private RecyclerView historyRecycler;
    private PopupWindow historyPopup;
    private LoginByAccountPasswordHistoryAdapter historyAdapter;
    /**
     * Wraps the image code view and its input: loadCaptcha refreshes it, checkCode gates the send,
     * and getUuid and getCode supply values for sendSms.
     */
    private CaptchaHelper slideCaptcha;
    /**
     * Last state passed to updateVerifyViews, reapplied after a failed SMS send or an unsuccessful
     * return from the code entry screen.
     */
    private Boolean showSlide = false, showCheckCode = false;

    PackageInfo packageInfo;

    /**
     * lastLength holds the text length after the watcher's own formatting; a new length not
     * greater than it counts as deleting.
     */
    boolean isDeleting = false;
    int lastLength = 0;
    /**
     * validatePhone accepts a number only with exactly this many characters after all whitespace
     * is removed and starting with phonePrefix, e.g. 13812345678.
     */
    private int phoneLength = 11;
    private String phonePrefix = "1";
    /**
     * slideMode and imgCodeMode are set by message 2001 and make the next get-code tap skip
     * validation and go straight to sending; a deletion in the phone field clears both.
     */
    private boolean slideMode = false;
    private boolean imgCodeMode = false;
    /**
     * captchaResult, slideToken, imgCode and imgUuid stay empty unless their check ran, and all
     * four go to sendSms and to the code entry screen.
     */
    private String captchaResult = "";
    private String slideToken = "";
    private String imgCode = "";
    private String imgUuid = "";
    /**
     * Whitespace-free number saved on the first get-code tap; later sends reuse it rather than
     * rereading the field.
     */
    String phoneNumber = "";
    /**
     * Set to false only while the text is replaced by a history pick, so afterTextChanged closes
     * the popup instead of refiltering.
     */
    private boolean fromUserInput = true;
    private boolean loginPending = false;
    /**
     * True while the popup is shown and for 100 ms after it closes; the arrow ignores taps while
     * it is true.
     */
    private boolean historyShowing = false;

    /**
     * 回调监听
     */
    NeedVerifyCodeCallback iarListener = new NeedVerifyCodeCallback() {
        @Override
        public void onNeedVerifyCode(NeedVerifyCodeBean obj) {
            Message msg = Message.obtain();
            msg.what = 2001;
            msg.obj = obj;
            handler.sendMessage(msg);

        }

        @Override
        public void onError(String errorMsg) {
            dismissLoading();
            ToastUtils.show(LoginByVerificationCodeActivity.this, errorMsg);
        }
    };
    /**
     * Hides loading and posts the SMS reply as message 2002 for the handler to act on.
     */
    SendSmsCallback smsListener = new SendSmsCallback() {
        @Override
        public void onSmsSent(SendSMSBean obj) {
            dismissLoading();
            Message msg = Message.obtain();
            msg.what = 2002;
            msg.obj = obj;
            handler.sendMessage(msg);

        }

        @Override
        public void onError(String errorMsg) {
            dismissLoading();
            ToastUtils.show(LoginByVerificationCodeActivity.this, errorMsg);

        }
    };
    /**
     * Posts only the ticket string as message 2006, which opens the captcha dialog; a null bean
     * posts nothing.
     */
    TicketCallback ticketListener = new TicketCallback() {
        @Override
        public void onTicket(TicketBean obj) {
            if (obj != null) {
                Message msg = Message.obtain();
                msg.what = 2006;
                msg.obj = obj.getTicket();
                handler.sendMessage(msg);
            }
        }

        @Override
        public void onError(String errorMsg) {
            ToastUtils.show(LoginByVerificationCodeActivity.this, errorMsg);
        }
    };

    /**
     * Second step of the first get-code tap: stores the returned id as extra login info in
     * LoginConfig, then asks what verification phoneNumber needs. Any failure shows a fixed
     * network message.
     */
    DeviceIdCallback imageCodeListener = new DeviceIdCallback() {
        @Override
        public void onDeviceId(String result) {
            LoginConfig.getInstance().setExtraInfo(result);
            requestLoginTicket(phoneNumber);
        }

        @Override
        public void onError(String errorMsg) {
            dismissLoading();
            ToastUtils.show(LoginByVerificationCodeActivity.this, "暂无网络，请稍后重试");
        }
    };


    /**
     * Routes each click registered in setListeners by view id.
     */
    @Override
    public void widgetClick(View v) {
        if (v.getId() == R.id.sn_login_clear_iv) {
            // Clearing counts as a deletion in the text watcher, so it also drops slideMode and
            // imgCodeMode.
            phoneEdit.setText("");
        } else if (v.getId() == R.id.sn_login_title_left_iv) {
            finish();
        } else if (v.getId() == R.id.sn_login_title_right_tv) {
            LoginErrorHandler.showConfirmDialog(LoginByVerificationCodeActivity.this, getString(R.string.sn_login_customer_service_phone), getString(R.string.sn_login_btn_cancel), getString(R.string.sn_login_btn_call));
        } else if (v.getId() == R.id.sn_login_number_more_iv) {
            // Ignores the tap while the popup is open or has just closed, so the tap that closes
            // it by touching outside does not reopen it at once.
            if (!historyShowing) {
                // An empty filter lists up to the five newest saved numbers.
                showHistoryPopup(filterHistoryPhones(""));
            }
        } else if (v.getId() == R.id.sn_login_get_verification_tv) {
            // Image code step: nothing is sent until the helper accepts the input, and both the
            // uuid and the typed code are captured before sending.
            if (imgCodeMode) {
                if (!slideCaptcha.checkCode()) {
                    return;
                }
                imgUuid = slideCaptcha.getUuid();
                imgCode = slideCaptcha.getCode();
                showLoading();
                requestSendSms();
                return;
            }
            // Slider step: slideToken is filled by the drag listener and cleared whenever the
            // slider is shown again, so an empty token means the slider was not dragged to the
            // end.
            if (slideMode) {
                if ("".equals(slideToken)) {
                    ToastUtils.show(LoginByVerificationCodeActivity.this, "请将滑块拖到最右边");
                } else {
                    showLoading();
                    requestSendSms();
                }
                return;
            }
            // First tap: strip all whitespace, e.g. "138 1234 5678" becomes "13812345678", then
            // validate and start the chain with the device id request.
            String phoneNum = phoneEdit.getText().toString();
            if (!TextUtils.isEmpty(phoneNum)) {
                phoneNum = phoneNum.trim().replaceAll("\\s*", "");
            }
            if (validatePhone(phoneNum)) {
                phoneNumber = phoneNum;
                showLoading();
                requestImageCode();
            }
        } else if (v.getId() == R.id.sn_login_password_login_tv) {
            // The password screen's result comes back with request code 1003.
            startActivityTo(LoginByAccountPasswordActivity.class, null, 1003);
        } else if (v.getId() == R.id.sn_login_get_img_check_again_layout) {
            // Reloads the image code on demand.
            slideCaptcha.loadCaptcha();
        } else if (v.getId() == R.id.sn_login_protocol_title_tv) {
            openUserProtocol();
        }
    }

    /**
     * 重置按钮图标
     */
    private void resetArrowIcon() {
        // Runs 100 ms after the popup closes, so historyShowing is still true while the closing
        // tap reaches widgetClick.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                moreNumbersIv.setImageDrawable(
                        ContextCompat.getDrawable(LoginByVerificationCodeActivity.this,
                                R.drawable.sn_login_down_point_icon));
                historyShowing = false;
            }
        }, 100);

    }

    /**
     * 过滤掉输入打头的电话
     */
    private List<String> filterHistoryPhones(String filterStr) {
        // Reads the comma-separated history; an empty store hides the arrow and returns null,
        // which showHistoryPopup treats as nothing to show.
        String phones = SpUtils.getString(this, "sp_login_phone", "").trim();
        if (TextUtils.isEmpty(phones)) {
            moreNumbersIv.setVisibility(View.INVISIBLE);
            return null;
        }
        // Spaces are removed on both sides because saved numbers keep the spaced display form;
        // filter "138 1" is compared as "1381" against saved "138 1234 5678" as "13812345678".
        filterStr = filterStr.replace(" ", "");
        List<String> histories = Arrays.asList(phones.split(",")); // 从SP取值
        List<String> newHistory = new ArrayList<>();
        if (histories != null && histories.size() > 0) {
            // Walks from the end so the newest entries come first; with more than five entries
            // only the last five are checked, so older matches never appear.
            if (histories.size() <= 5) {
                for (int i = histories.size() - 1; i >= 0; i--) {
                    String tempHistory = histories.get(i).replace(" ", "");
                    // An entry equal to the filter is left out, since the field already holds it.
                    if (tempHistory != null && tempHistory.startsWith(filterStr) && !tempHistory.equals(filterStr)) {
                        newHistory.add(histories.get(i));
                    }
                }
            } else {
                for (int i = histories.size() - 1; i > histories.size() - 6; i--) {
                    String tempHistory = histories.get(i).replace(" ", "");
                    if (tempHistory != null && tempHistory.startsWith(filterStr) && !tempHistory.equals(filterStr)) {
                        newHistory.add(histories.get(i));
                    }
                }
            }
        } else {
            moreNumbersIv.setVisibility(View.INVISIBLE);
            return null;
        }
        // The arrow is shown whenever the store is non-empty, even if no entry matched;
        // showHistoryPopup then just closes the popup for the empty list.
        moreNumbersIv.setVisibility(View.VISIBLE);
        return newHistory;
    }

    @Override
    public int getLayoutId() {
        return R.layout.sn_login_activity_verification_code_main;
    }

    @Override
    public Context getActivityContext() {
        return LoginByVerificationCodeActivity.this;
    }

    @Override
    public void initView(View contentView) {
        titleLeftIv = contentView.findViewById(R.id.sn_login_title_left_iv);
        titleRightTv = contentView.findViewById(R.id.sn_login_title_right_tv);
        phoneEdit = contentView.findViewById(R.id.sn_login_phone_number_et);
        // Sizes the hint text at 15 dp through a span, separate from the field's own text size.
        SpannableString ss = new SpannableString(getResources().getString(R.string.sn_login_please_enter_phone_number));
        AbsoluteSizeSpan ass = new AbsoluteSizeSpan(15, true);
        ss.setSpan(ass, 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        SpannedString ss2 = new SpannedString(ss);
        phoneEdit.setHint(ss2);
        clearIv = contentView.findViewById(R.id.sn_login_clear_iv);
        moreNumbersIv = contentView.findViewById(R.id.sn_login_number_more_iv);
        lineView = contentView.findViewById(R.id.sn_login_line_v);
        getVerificationTv = contentView.findViewById(R.id.sn_login_get_verification_tv);
        passwordLoginTv = contentView.findViewById(R.id.sn_login_password_login_tv);
        protocolTv = contentView.findViewById(R.id.sn_login_protocol_title_tv);
        checkAgainLayout = (LinearLayout) findViewById(R.id.sn_login_get_img_check_again_layout);
        verificationCodeLayout = (LinearLayout) findViewById(R.id.sn_login_verification_code_layout);
        checkCodeEdit = (EditText) findViewById(R.id.sn_login_check_code_input);
        imgVerifiedIv = (ImageView) findViewById(R.id.sn_login_img_verified);
        slideCaptcha = new CaptchaHelper(this, imgVerifiedIv, checkCodeEdit);

        slideCodeLayout = (LinearLayout) findViewById(R.id.sn_login_slide_code_layout);
        slidingLayout = (SlidingButtonLayout) findViewById(R.id.sn_login_sliding_layout);
        // history popup
        historyView = LayoutInflater.from(this).inflate(R.layout.sn_login_layout_show_history_account, null, false);
        historyRecycler = historyView.findViewById(R.id.sn_login_recyclerview);
        historyRecycler.setLayoutManager(new LinearLayoutManager(this));
        RelativeLayout clearRl = historyView.findViewById(R.id.sn_login_clear_rl);
        clearRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clear wipes the whole stored history, not just the matches on screen.
                SpUtils.putString(LoginByVerificationCodeActivity.this, "sp_login_phone", "");
                dismissHistoryPopup();
            }
        });

        historyPopup = new PopupWindow(historyView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // Focusable false keeps the keyboard and input in the phone field while the popup lists
        // matches; the transparent background together with outside touch lets a tap elsewhere
        // close it.
        historyPopup.setBackgroundDrawable(new ColorDrawable(0x00000000));
        historyPopup.setOutsideTouchable(true);
        historyPopup.setTouchable(true);
        historyPopup.setFocusable(false);
        historyPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                resetArrowIcon();
            }
        });
    }

    @Override
    public void setListeners() {
        titleLeftIv.setOnClickListener(this);
        titleRightTv.setOnClickListener(this);
        clearIv.setOnClickListener(this);
        moreNumbersIv.setOnClickListener(this);
        getVerificationTv.setOnClickListener(this);
        passwordLoginTv.setOnClickListener(this);
        protocolTv.setOnClickListener(this);
        checkAgainLayout.setOnClickListener(this);
        // The slider hands over its result string when the drag finishes; that string is the token
        // sendSms receives.
        slidingLayout.setOnFinshDragListener(new SlidingButtonLayout.OnFinishDragListener() {
            @Override
            public void onFinishDrag(String result) {
                slideToken = result;
            }
        });
    }

    /**
     * Puts the newest saved number into the field with the cursor at the end. It runs before
     * initData attaches the text watcher, so this text is not reformatted and does not open the
     * popup.
     */
    private void restoreLastPhone() {
        // 取SP
        try {
            final String phones = SpUtils.getString(this, "sp_login_phone", "").trim();
            if (TextUtils.isEmpty(phones)) {
                moreNumbersIv.setVisibility(View.INVISIBLE);
            } else {
                List<String> histories = Arrays.asList(phones.split(","));
                if (histories != null && histories.size() > 0) {
                    if (histories.get(histories.size() - 1) != null) {
                        phoneEdit.setText(histories.get(histories.size() - 1));
                        Editable etext = phoneEdit.getText();
                        Selection.setSelection(etext, etext.length());
                    }
                } else {
                    moreNumbersIv.setVisibility(View.INVISIBLE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void initData(Context context) {
        restoreLastPhone();
        // Looks up one installed package by exact name; null when absent.
        packageInfo = findInstalledPackage("com.mivaro.mobile.ebuy");
        initArrowState();
        setProtocolTitle();
        // The handler must exist before the presenters below, whose callbacks post to it.
        handler = new ActivityHandler(this);
        phoneEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // Focus colours the underline and shows the clear button only when the field
                    // has text; losing focus hides it.
                    lineView.setBackground(ContextCompat.getDrawable(getBaseContext(), R.color.sn_login_30ABEF));
                    if (!TextUtils.isEmpty(phoneEdit.getText().toString().trim())) {
                        clearIv.setVisibility(View.VISIBLE);
                    } else {
                        clearIv.setVisibility(View.INVISIBLE);
                    }
                } else {
                    lineView.setBackground(ContextCompat.getDrawable(getBaseContext(), R.color.sn_login_line));
                    clearIv.setVisibility(View.INVISIBLE);
                }
            }
        });
        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                StringBuffer sb = new StringBuffer(s);
                //如果已经输入了手机号码 则显示清除按钮
                if (s.length() > 0) {
                    clearIv.setVisibility(View.VISIBLE);
                    moreNumbersIv.setVisibility(View.VISIBLE);
                } else {
                    clearIv.setVisibility(View.INVISIBLE);
                    moreNumbersIv.setVisibility(View.INVISIBLE);
                }
                // Any change that does not lengthen the text, including a same-length replacement,
                // counts as deleting and drops the slider and image code modes.
                isDeleting = s.length() <= lastLength ? true : false;
                if (isDeleting) {
                    imgCodeMode = false;
                    slideMode = false;
                }
                // Typing the 4th or 9th character inserts a space before it, e.g. "1381" becomes
                // "138 1" and "138 12345" becomes "138 1234 5"; an 11-digit number ends as 13
                // characters.
                if (!isDeleting && (s.length() == 4 || s.length() == 9)) {
                    if (s.length() == 4) {
                        sb.insert(3, " ");
                    } else {
                        sb.insert(8, " ");
                    }
                    // setPhoneText re-enters this watcher with the new text; that nested call sees
                    // a longer text, skips formatting and stores its length, then the outer call
                    // stores the same length.
                    setPhoneText(sb);
                }
                // Deleting down to 4 or 9 characters also removes the space left at the end, e.g.
                // "138 1" minus "1" leaves "138 ", which becomes "138".
                if (isDeleting && (s.length() == 4 || s.length() == 9)) {
                    sb.deleteCharAt(sb.length() - 1);
                    setPhoneText(sb);
                }
                lastLength = sb.length();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }


            @Override
            public void afterTextChanged(Editable s) {
                // Each non-empty edit refilters history by the typed prefix; after a history pick
                // the popup is closed once and normal filtering resumes.
                String filterStr = s.toString();
                if (!TextUtils.isEmpty(filterStr)) {
                    if (fromUserInput) {
                        showHistoryPopup(filterHistoryPhones(filterStr));
                    } else {
                        dismissHistoryPopup();
                        fromUserInput = true;
                    }
                }
            }
        });
        // Wires each presenter to its callback; the chain runs device id, verify-code check,
        // optional ticket, then SMS send.
        imageCodeRequester = new OldDeviceIdPresenter();
        imageCodeRequester.setCallback(imageCodeListener);
        ticketRequester = new VerifyCodePresenter();
        ticketRequester.setCallback(iarListener);
        iarRequester = new TicketPresenter();
        iarRequester.setCallback(ticketListener);
        smsRequester = new SendSmsPresenter();
        smsRequester.setCallback(smsListener);

    }

    /**
     * Shows the arrow only when at least one saved number exists among the last five.
     */
    private void initArrowState() {
        moreNumbersIv.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.sn_login_down_point_icon));
        historyShowing = false;
        List<String> temp = filterHistoryPhones("");
        if (temp != null && temp.size() > 0) {
            moreNumbersIv.setVisibility(View.VISIBLE);
        } else {
            moreNumbersIv.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Static and holding the activity weakly, so queued messages do not keep a finished activity
     * alive; messages arriving after it is collected are dropped. Verify, SMS and ticket results
     * are applied here on the handler's thread.
     */
    public static class ActivityHandler extends Handler {

        final WeakReference<LoginByVerificationCodeActivity> activityRef;

        public ActivityHandler(LoginByVerificationCodeActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            LoginByVerificationCodeActivity activity = activityRef.get();
            if (activity != null) {
                switch (msg.what) {
                    case 2001:
                        if (msg.obj != null) {
                            try {
                                NeedVerifyCodeBean verifyCodeBean = (NeedVerifyCodeBean) msg.obj;
                                // Checks are tried in a fixed order: ticket captcha, then slider,
                                // then image code; only when none is required is the SMS sent at
                                // once, with loading still shown until smsListener hides it.
                                if (verifyCodeBean.isIarVerifyCode()) {
                                    activity.dismissLoading();
                                    activity.startIarVerify();
                                } else if (verifyCodeBean.isUseSlideVerifycode()) {
                                    activity.dismissLoading();
                                    activity.slideMode = true;
                                    // Showing the slider also resets it and clears slideToken, so
                                    // the user must drag and tap get-code again.
                                    activity.updateVerifyViews(true, false);
                                } else if (verifyCodeBean.isNeedVerifyCode()) {
                                    activity.dismissLoading();
                                    activity.imgCodeMode = true;
                                    activity.updateVerifyViews(false, true);
                                } else {
                                    activity.requestSendSms();
                                }
                            } catch (Exception e) {
                                // Cast or bean failures are logged and otherwise ignored.
                                AppLogger.log(activity.TAG, e.toString());
                            }
                        }
                        break;
                    case 2002:
                        if (msg.obj != null) {
                            SendSMSBean sms = (SendSMSBean) msg.obj;

                            // Only a true result with code SLR_SUC_0001 counts as sent; every
                            // other reply toasts its message and reapplies the last verify views,
                            // which reloads the image code or resets the slider so a fresh check
                            // is needed.
                            if (sms.getResult()) {
                                if ("SLR_SUC_0001".equals(sms.getCode())) {
                                    // All collected check values and the number go to the code
                                    // entry screen, with empty strings for checks that did not
                                    // run; its result returns under request code 1002.
                                    Bundle data = new Bundle();
                                    data.putString("key_iarVerifyCode", activity.captchaResult);
                                    data.putString("key_imgCode", activity.imgCode);
                                    data.putString("key_sillerCode", activity.slideToken);
                                    data.putString("key_phone_number", activity.phoneNumber);
                                    data.putString("key_imgUUID", activity.imgUuid);
                                    activity.startActivityTo(VerificationCodeInputActivity.class, data, 1002);
                                } else {
                                    ToastUtils.show(activity, sms.getMsg());
                                    activity.updateVerifyViews(activity.showSlide, activity.showCheckCode);
                                }
                            } else {
                                AppLogger.log(activity.TAG, "false====" + sms.getMsg());
                                ToastUtils.show(activity, sms.getMsg());
                                activity.updateVerifyViews(activity.showSlide, activity.showCheckCode);
                            }
                        }
                        break;
                    case 2006:
                        // Opens the captcha dialog with the ticket string from ticketListener.
                        activity.showCaptchaDialog((String) msg.obj);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    private void requestImageCode() {
        // Starts the device id fetch; its result arrives in imageCodeListener, which continues
        // with requestLoginTicket.
        imageCodeRequester.fetchOldDeviceId();
    }

    private void requestLoginTicket(String phone) {
        // Asks which verification the number needs; the answer comes to iarListener and then to
        // the handler as message 2001.
        ticketRequester.requestVerifyCode(phone);
    }

    private void requestSendSms() {
        // Sends the SMS with whatever check values are set; the ones whose check did not run are
        // empty strings.
        smsRequester.sendSms(phoneNumber, slideToken, captchaResult, imgCode, imgUuid);
    }

    public void startIarVerify() {
        // Fetches a captcha ticket; ticketListener posts it as message 2006.
        iarRequester.fetchTicket();
    }

    private void setPhoneText(StringBuffer sb) {
        String changedStr = sb.toString();
        // Replacing the whole text resets the cursor, so it is put back at the end; this setText
        // also fires the text watcher again.
        phoneEdit.setText(changedStr);
        int lastIndex = sb.length();// 将光标设置到最后
        phoneEdit.setSelection(lastIndex);
    }


    private void setProtocolTitle() {
        SpannableString ss = new SpannableString(getResources().getString(R.string.sn_login_protocol_title));
        UnderlineSpan uspan = new UnderlineSpan();
        // Underlines all but the first and last characters of the title.
        ss.setSpan(uspan, 1, ss.length() - 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        protocolTv.setText(ss);
    }

    private void showCaptchaDialog(String ticket) {
        //动态获取是否是预发布和prod环境
        String environment = "sit";
        // Maps the configured environment to the name passed to the captcha loader; anything not
        // matched falls back to sit.
        if (Environment2.PREN == LoginConfig.getInstance().getEnvironment()) {//预发XG
            environment = "xgpre";
        } else if (Environment2.PRD == LoginConfig.getInstance().getEnvironment())//生产
            environment = "prd";
        else if (Environment2.PRE == LoginConfig.getInstance().getEnvironment())//预发
            environment = "pre";
        else
            environment = "sit";
        // The loader is a shared instance, so its cache text, the ticket and the listener are all
        // set again on each call.
        CaptchaLoader.getInstance().saveCache("正在判别", "是否为真实用户");
        CaptchaLoader.getInstance().init(LoginByVerificationCodeActivity.this, ticket, 100, 200, environment);
        // Only onResult continues the flow: the result becomes captchaResult and the SMS is sent;
        // cancel, close and the other events just log.
        CaptchaLoader.getInstance().setListener(new CaptchaLoader.LoaderListener() {
            @Override
            public void onCancel() {
                AppLogger.log(TAG, "===snCancelDialog===");
            }

            @Override
            public void onReady() {
                AppLogger.log(TAG, "===snDialogReady===");
            }

            @Override
            public void onResult(String result) {
                AppLogger.log(TAG, "===snGetDialogResult===" + result);
                captchaResult = result;
                requestSendSms();
            }

            @Override
            public void onComplete() {
                AppLogger.log(TAG, "===snDialogSuccess===");
            }

            @Override
            public void onRefresh() {
                AppLogger.log(TAG, "===snDialogOnError===");
            }

            @Override
            public void onClose() {
                AppLogger.log(TAG, "===snDialogClose===");

            }
        });
    }

    private boolean validatePhone(String phone) {
        // Expects the whitespace-free number; "13812345678" passes, while "1381234567" (10 digits)
        // or "23812345678" fails with a toast.
        if (TextUtils.isEmpty(phone) || !phone.startsWith(phonePrefix) || phone.length() != phoneLength) {
            Toast.makeText(LoginByVerificationCodeActivity.this, getResources().getString(R.string.sn_login_please_enter_write_phone_number), Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Code entry screen: only an OK result with code_login_result true saves the number and
        // finishes with result and resultDate for the caller; an OK result without that flag does
        // nothing.
        if (requestCode == 1002) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                boolean loginResult = data.getBooleanExtra("code_login_result", false);
                if (loginResult) {
                    // 登录成功
                    if (!TextUtils.isEmpty(phoneEdit.getText().toString().trim())) {
                        // Saves the field text as shown, spaces included, which is why history
                        // filtering strips spaces.
                        savePhoneHistory(phoneEdit.getText().toString().trim());
                    }

                    Intent intent = new Intent();
                    intent.putExtra("result", true);
                    intent.putExtra("resultDate", data.getStringExtra("code_login_result_date"));
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
            } else {
                // Any other return waits 300 ms, then reapplies the last verify views, so a
                // reloaded image code or reset slider is needed before the next send.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        updateVerifyViews(showSlide, showCheckCode);
                    }
                }, 300);
            }
        } else if (requestCode == 1003) {
            // Password screen: a successful login is passed straight up and this screen finishes
            // too; resultDate is read from the code_login_result_date extra.
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    boolean loginResult = data.getBooleanExtra("account_password_login_result", false);
                    if (loginResult) {
                        Intent intent = new Intent();
                        intent.putExtra("result", true);
                        intent.putExtra("resultDate", data.getStringExtra("code_login_result_date"));
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    }
                }
            }
        } else if (requestCode == 1004) {
            // Request 1004 always finishes this screen, whether or not a login result came back;
            // the OK result is set only when fast_login_result is true.
            if (resultCode == Activity.RESULT_OK && data != null) {
                boolean loginResult = data.getBooleanExtra("fast_login_result", false);
                if (loginResult) {
                    Intent intent = new Intent();
                    intent.putExtra("result", true);
                    intent.putExtra("resultDate", data.getStringExtra("code_login_result_date"));
                    setResult(Activity.RESULT_OK, intent);
                }
            }
            finish();
        }

    }

    void updateVerifyViews(boolean showSlide, boolean showCheckCode) {
        // Remembers the requested state so it can be reapplied later; showing either check starts
        // it fresh.
        this.showSlide = showSlide;
        this.showCheckCode = showCheckCode;
        updateCheckCodeVisibility();
        updateSlideVisibility();

    }

    private void updateCheckCodeVisibility() {
        if (showCheckCode) {
            verificationCodeLayout.setVisibility(View.VISIBLE);
            // Reload fetches a new image code, and the old input is cleared.
            slideCaptcha.loadCaptcha();
            checkCodeEdit.setText("");
        } else {
            verificationCodeLayout.setVisibility(View.GONE);
        }
    }

    private void updateSlideVisibility() {
        if (showSlide) {
            slideCodeLayout.setVisibility(View.VISIBLE);
            // The slider goes back to its start and the old token is dropped, so a new drag is
            // needed.
            slidingLayout.reset();
            slideToken = "";
        } else {
            slideCodeLayout.setVisibility(View.GONE);
        }
    }

    private void showHistoryPopup(List<String> histories) {
        // Null or empty lists close the popup; otherwise the arrow flips up, the list is
        // refreshed, and the popup opens below the phone field only if not already showing, so
        // typing updates it in place.
        if (histories != null && histories.size() > 0) {
            moreNumbersIv.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.sn_login_up_point));
            historyShowing = true;
            updateHistoryAdapter(histories);
            if (!historyPopup.isShowing()) {
                historyPopup.showAsDropDown(phoneEdit, -5, 0);
            }
        } else {
            dismissHistoryPopup();
        }
    }

    private void updateHistoryAdapter(List<String> displayList) {
        // The adapter is created once with its click listener; later calls only swap the list.
        if (historyAdapter == null) {
            historyAdapter = new LoginByAccountPasswordHistoryAdapter(this, displayList);
            historyAdapter.setListener(new LoginByAccountPasswordHistoryAdapter.AccountClickListener() {
                @Override
                public void onAccountSelected(String account) {
                    if (!TextUtils.isEmpty(account)) {
                        dismissHistoryPopup();
                        // fromUserInput is cleared before setText so the resulting
                        // afterTextChanged closes the popup instead of filtering again.
                        fromUserInput = false;
                        phoneEdit.setText(account);
                        Editable etext = phoneEdit.getText();
                        Selection.setSelection(etext, etext.length());
                    }
                }
            });
        } else {
            historyAdapter.setAccounts(displayList);
            historyAdapter.notifyDataSetChanged();
        }
        historyRecycler.setAdapter(historyAdapter);
    }

    private void dismissHistoryPopup() {
        // Does nothing if the popup is not showing; dismissing fires the listener that resets the
        // arrow after its delay.
        if (historyPopup != null && historyPopup.isShowing()) {
            historyPopup.dismiss();
        }

    }

    @Override
    public View getContentView() {
        return null;
    }

    @Override
    public void initParams(Bundle savedInstanceState) {

    }

    public PackageInfo findInstalledPackage(String pkgName) {
        try {
            // Linear scan of all installed packages for an exact package name match; returns null
            // when none matches or the lookup throws.
            PackageManager pm = getPackageManager();
            List<PackageInfo> packageInfoList = pm
                    .getInstalledPackages(0);
            if (packageInfoList != null) {
                for (int i = 0, size = packageInfoList.size(); i < size; i++) {
                    if (packageInfoList.get(i).packageName.equals(pkgName)) {
                        return packageInfoList.get(i);
                    }
                }
            }
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private void savePhoneHistory(String pendingSavePhone) {
        // Appends a number to the comma-separated history store, keeping older entries in order so
        // the newest is last.
        String appendPhones = SpUtils.getString(this, "sp_login_phone", "").trim();
        // 如果SP里面没有电话，就直接存
        if (TextUtils.isEmpty(appendPhones)) {
            SpUtils.putString(this, "sp_login_phone", pendingSavePhone);
        } else {
            // 如果phones包含待存入的电话，就不用存了
            if (appendPhones.contains(pendingSavePhone)) {
                return;
            } else {
                // 使用list先将原先的字符串加进去
                List<String> builder = new ArrayList<String>();
                // The first save has no trailing comma and later ones end with one; split drops
                // trailing empty strings, so readers never see an empty last entry. E.g. "138 0000
                // 0000" plus "139 1111 2222" is stored as "138 0000 0000,139 1111 2222,".
                String[] tempTelphones = appendPhones.split(",");
                if (tempTelphones != null && tempTelphones.length > 0) {
                    for (int i = 0; i < tempTelphones.length; i++) {
                        builder.add(tempTelphones[i]);
                    }
                }
                builder.add(pendingSavePhone);
                // 将新添的电话也加进去
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < builder.size(); i++) {
                    sb.append(builder.get(i));
                    sb.append(",");
                }
                SpUtils.putString(this, "sp_login_phone", sb.toString());
            }
        }
    }

}
