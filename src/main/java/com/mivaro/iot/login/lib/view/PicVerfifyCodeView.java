/*
 * Loads a picture captcha into an ImageView and checks what the user typed for it. A random UUID
 * is made once per object, sent with every image request and returned by getUuid. Tapping the
 * image or failing a check loads a new image. checkImgCode saves the trimmed input, which
 * getPicCode then returns.
 */
package com.mivaro.iot.login.lib.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.mivaro.iot.login.lib.R;
import com.mivaro.iot.login.lib.helper.UIHelper;
import com.mivaro.iot.login.lib.okhttp3.consts.URLConfig;
import com.mivaro.iot.login.lib.util.ImageLoaderUtil;
import com.mivaro.iot.login.lib.util.LogX;
import com.mivaro.iot.login.lib.util.ToastUtil;

import java.util.Date;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 更新图形验证码
 */
public class PicVerfifyCodeView {
    
    private Context mContext;
    private ImageView mImgCheckShow;
    private EditText mEtCheckCode;

    private String uuid;
    /**
     * Holds the trimmed input from the latest checkImgCode call; null before the first call.
     */
    private String imgCode;

    public PicVerfifyCodeView(Context context,ImageView imageCheckShow,EditText etCheckCode){
        this.mContext =context;
        this.mImgCheckShow = imageCheckShow;
        this.mEtCheckCode = etCheckCode;
        this.uuid = UUID.randomUUID().toString();
        // Tapping the image asks for a new one through refreshCheckImg.
        this.mImgCheckShow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshCheckImg();
            }
        });
    }
    
    public void refreshCheckImg() {
        if (UIHelper.isNetworkConnected(mContext)) {
            String path = URLConfig.getInstance().mVerfiftyUrl;
            // A new timestamp each call makes the URL differ from the last one while the uuid
            // stays the same; the query is joined onto mVerfiftyUrl exactly as given.
            String param = "uuid=" + uuid + "&yys=" + new Date().getTime() + "&sceneId=logonImg";
            path +=param;
            LogX.e("refreshCheckImg", "imgUrl==>>" + path);
            ImageLoaderUtil.getInstance().displayImage(mContext,R.drawable.login_load_error,path,mImgCheckShow);
        } else {
            // Offline, no request is made and only a toast is shown.
            ToastUtil.shortToast(mContext,R.string.login_network_error);
        }
    }

    /**
     * Counts digits and ASCII letters and accepts input with at least one of either; for "12ab"
     * num=2 and alpha=2, so count=2 and the result is true, while "!!!!" gives count=0 and false.
     */
    private boolean checkInputCode(CharSequence input) {
        Pattern pattern = Pattern.compile("\\d");
        Matcher matcher = pattern.matcher(input);
        int count = 0;
        int num = 0;
        int alpha = 0;

        while (matcher.find()) {
            num++;
        }
        pattern = Pattern.compile("[a-zA-Z]");
        matcher = pattern.matcher(input);
        while (matcher.find()) {
            alpha++;
        }
        if (num >= 1) {
            count++;
        }
        if (alpha >= 1) {
            count++;
        }
        if (count >= 1) {
            return true;
        }
        return false;
    }
    
    public String getUuid() {
        return uuid;
    }

    public String getPicCode(){
        return imgCode;
    }

    public boolean checkImgCode() {
        // The trimmed text is stored before any test, so getPicCode returns it even when the check
        // fails.
        imgCode = mEtCheckCode.getText().toString().trim();
        if (TextUtils.isEmpty(imgCode)) {
            ToastUtil.shortToast(mContext,R.string.login_pic_code_no_null);
            return false;
        }

        int len = imgCode.length();
        // Length must be 4 to 8 after trimming; "abc" fails here, shows the error toast and loads
        // a new image.
        if (len < 4 || len > 8) {
            ToastUtil.shortToast(mContext,R.string.login_verificationcode_is_illegal);
            refreshCheckImg();
            return false;
        } else if (!checkInputCode(imgCode)) {
            ToastUtil.shortToast(mContext,R.string.login_verificationcode_is_illegal);
            refreshCheckImg();
            return false;
        }
        return true;
    }
}
