/*
 * One-time privacy statement gate. If a stored flag shows the user already agreed, it runs the
 * static PrivacyResult callback, if set, and closes without drawing anything. Otherwise it shows
 * the statement. Agreeing stores the flag, runs the callback and closes. Disagreeing only shows a
 * notice and keeps the screen open. The callback must be set through the static setResult before
 * this activity starts, because that field is its only link back to the caller.
 */
package com.mivaro.iot.login.lib.ui.privacy;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.mivaro.iot.login.lib.R;
import com.mivaro.iot.login.lib.bean.privacy.PrivacyResult;
import com.mivaro.iot.login.lib.util.SharedPreferencesUtils;
import com.mivaro.iot.login.lib.util.ViewUtils;
import com.mivaro.iot.login.lib.view.GenericDialog;

/**
 * 隐私声明弹窗
 */
public class PrivacyStatementActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Static, so it outlives the activity and is shared by every instance. It stays set after use
     * until setResult is called again.
     */
    public static PrivacyResult result;
    private Activity mActivity;

    public static void setResult(PrivacyResult results) {
        result = results;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must be assigned before isAgreePrivacy, which reads preferences through mActivity.
        mActivity = this;
        if (isAgreePrivacy()) {
            if (null != result) {
                agreePrivacy(result);
            }
            finish();
            // Returning here skips setContentView, so no UI is drawn before finish.
            return;
        }

        ViewUtils.setStatusBarTranslucent(this);
        setContentView(R.layout.app_activity_privacy_statement);

        TextView privacy_desc = findViewById(R.id.privacy_desc);
        // The helper is built with this activity and the description view, and no reference to it
        // is kept.
        new PrivacyStatementRule(this, privacy_desc);

        TextView privacy_disagree = findViewById(R.id.privacy_disagree);
        privacy_disagree.setOnClickListener(this);

        TextView privacy_agree = findViewById(R.id.privacy_agree);
        privacy_agree.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (R.id.privacy_agree == v.getId()) {
            setAgreePrivacy();
            if (null != result) {
                agreePrivacy(result);
            }
            finish();
        } else if (R.id.privacy_disagree == v.getId()) {
            showRefuseDialog();
        }
    }

    /**
     * 保存用户同意隐私声明信息
     */
    public void setAgreePrivacy() {
        // Writes the key that isAgreePrivacy reads with a default of false, so a fresh install
        // shows the statement.
        SharedPreferencesUtils.setParam(mActivity, "isAgreePrivacy", true);
    }

    /**
     * 获取用户是否同意隐私声明的标识
     */
    private boolean isAgreePrivacy() {
        // getParam returns a plain object, so it is cast to boolean; the default false also keeps
        // that cast from meeting null.
        return (boolean) SharedPreferencesUtils.getParam(mActivity, "isAgreePrivacy", false);
    }

    /**
     * 同意隐私声明回调
     */
    private void agreePrivacy(PrivacyResult result) {
        result.agreePrivacy();
    }

    /**
     * 显示未同意隐私声明弹窗
     */
    private void showRefuseDialog() {
        // The dialog only informs the user. Both callbacks are empty and the right button is
        // hidden, so the user stays on the statement until they agree.
        GenericDialog mDialog = new GenericDialog(mActivity, R.style.CommonDialogStyle);
        mDialog.setOnListener(new GenericDialog.OnListener() {
            @Override
            public void onLeft() {
                // do nothing
            }

            @Override
            public void onRight() {
                // do nothing
            }
        });
        mDialog.showView();
        mDialog.setContent("您需要同意隐私声明才可以继续使用APP");
        mDialog.setLeft("我知道了");
        mDialog.hideRight();
    }
}
