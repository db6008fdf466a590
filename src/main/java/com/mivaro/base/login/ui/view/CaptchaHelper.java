/*
 * Loads a captcha image into an ImageView and checks the code the user typed into a paired
 * EditText. The constructor creates one random UUID, which every image request sends and getUuid
 * exposes, so the server can match the typed code to the image; tapping the image reloads it with
 * that same UUID. checkCode trims and stores the input for getCode, shows a toast on failure, and
 * loads a fresh image when the code is malformed.
 */
package com.mivaro.base.login.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.mivaro.base.login.R;
import com.mivaro.base.login.config.LoginConfig;
import com.mivaro.base.login.flow.ToastUtils;

import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 图形验证码
 */

public class CaptchaHelper {

    private EditText inputView;
    private ImageView imageView;
    private String uuid;
    private Context context;
    private String code;

    public CaptchaHelper(Context context, ImageView captchaView, EditText inputView) {
        this.context = context;
        this.imageView = captchaView;
        this.inputView = inputView;
        // Made once per helper and reused on every reload, so the UUID sent alongside getCode
        // always belongs to the latest image.
        this.uuid = UUID.randomUUID().toString();
        this.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadCaptcha();
            }
        });
    }

    public void loadCaptcha() {
        // The base URL is joined directly to "uuid=", so it must already end in a query separator;
        // the millisecond time in yys makes each request URL distinct, e.g. two taps a second
        // apart give two different URLs.
        String url = LoginConfig.getInstance().getImageCodeUrl() + "uuid=" + uuid +
                "&yys=" + System.currentTimeMillis() + "&sceneId=logonImg";
        try {
            Glide.with(context).load(url).asBitmap().priority(Priority.NORMAL).error(R.drawable.sn_login_load_error).into(imageView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true when the text holds at least one ASCII digit or at least one ASCII letter,
     * since either match alone brings the count to 1: "1234" and "abcd" pass, "!@#$" fails.
     */
    private boolean hasDigitAndLetter(CharSequence text) {
        int digitTypeCount = 0;
        // 含有数字
        Pattern digitPattern = Pattern.compile("\\d");
        Matcher digitMatcher = digitPattern.matcher(text);
        if (digitMatcher.find()) {
            digitTypeCount++;
        }
        // 含有字母
        Pattern letterPattern = Pattern.compile("[a-zA-Z]");
        Matcher letterMatcher = letterPattern.matcher(text);
        if (letterMatcher.find()) {
            digitTypeCount++;
        }
        return digitTypeCount >= 1;
    }

    public String getUuid() {
        return uuid;
    }

    public String getCode() {
        return code;
    }

    public boolean checkCode() {
        // 验证码检查
        code = inputView.getText().toString().trim();
        if (TextUtils.isEmpty(code)) {
            ToastUtils.show(context, context.getResources().getString(
                    R.string.sn_login_pic_code_no_null));
            return false;
        }
        int length = code.length();
        // Accepts 4 to 8 characters after trimming; "ab1" (3 chars) or "!@#$%" is rejected and
        // also triggers a new image.
        if (length < 4 || length > 8 || !hasDigitAndLetter(code)) {
            ToastUtils.show(context, context.getResources().getString(
                    R.string.sn_login_verificationcode_is_illegal));
            loadCaptcha();
            return false;
        }
        return true;
    }
}
