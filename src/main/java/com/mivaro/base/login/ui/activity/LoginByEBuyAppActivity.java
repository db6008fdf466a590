/*
 * Runs a login in which another installed app authorizes the user. A tap on the login button
 * fetches a device id through OldDeviceIdPresenter; on success the id is saved in LoginConfig and
 * the app is launched for result with the session key as "client_id". When that app returns
 * RESULT_OK, its "authCode" extra goes to AuthCheckPresenter, and a successful check finishes this
 * screen with RESULT_OK and the check result in extras. Each callback hides the loading dialog
 * that the preceding step showed.
 */
package com.mivaro.base.login.ui.activity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivaro.base.login.BaseActivity;
import com.mivaro.base.login.R;
import com.mivaro.base.login.http.manager.HttpRequestManager;
import com.mivaro.base.login.callback.AuthCheckCallback;
import com.mivaro.base.login.callback.DeviceIdCallback;
import com.mivaro.base.login.config.LoginConfig;
import com.mivaro.base.login.flow.AppLogger;
import com.mivaro.base.login.flow.ToastUtils;
import com.mivaro.base.login.presenter.AuthCheckPresenter;
import com.mivaro.base.login.presenter.OldDeviceIdPresenter;

import java.util.List;

/**
 * 选择第三方直接登录
 *
 */
public class LoginByEBuyAppActivity extends BaseActivity {

    TextView titleRightText;
    ImageView titleLeftIcon;
    TextView protocolText;
    private TextView loginButton;
    AuthCheckPresenter authRequest;
    private OldDeviceIdPresenter loginHelper;

    /**
     * Last step of the flow: resets the HttpRequestManager singleton and returns the result string
     * under "code_login_result_date" beside a true "fast_login_result".
     */
    AuthCheckCallback authCallback = new AuthCheckCallback() {
        @Override
        public void onAuthorized(String result) {
            hideLoading();
            HttpRequestManager.getInstance().reset();
            Intent intent = new Intent();
            intent.putExtra("fast_login_result", true);
            intent.putExtra("code_login_result_date", result);
            setResult(Activity.RESULT_OK, intent);
            finish();
        }

        @Override
        public void onError(String msg) {
            hideLoading();
            // An authorization error is only logged; the screen stays open with no message to the
            // user.
            AppLogger.log(tag, msg);
        }
    };

    DeviceIdCallback loginCallback = new DeviceIdCallback() {
        @Override
        public void onDeviceId(String deviceId) {
            hideLoading();
            LoginConfig.getInstance().setExtraInfo(deviceId);
            launchEBuyApp("com.mivaro.mobile.ebuy");
        }

        @Override
        public void onError(String msg) {
            hideLoading();
            // A device id failure shows a toast and does not launch the app.
            ToastUtils.show(LoginByEBuyAppActivity.this, "登录失败，请重新尝试");
        }
    };

    @Override
    public Context getActivityContext() {
        return this;
    }

    @Override
    public void initParams(Bundle bundle) {

    }

    @Override
    public int getLayoutId() {
        return R.layout.sn_login_activity_fast_ebuy;
    }

    @Override
    public void initView(View contentView) {
        titleLeftIcon = (ImageView) contentView.findViewById(R.id.sn_login_title_left_iv);
        titleRightText = (TextView) contentView.findViewById(R.id.sn_login_title_right_tv);
        titleRightText.setVisibility(View.GONE);
        loginButton = (TextView) contentView.findViewById(R.id.sn_login_login_tv);
        protocolText = (TextView) contentView.findViewById(R.id.sn_login_protocol_title_tv);
    }

    @Override
    public View getContentView() {
        return null;
    }

    @Override
    public void setListeners() {
        titleLeftIcon.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        protocolText.setOnClickListener(this);
    }

    @Override
    public void initData(Context context) {

        setupProtocolText();

        // Each presenter reports to the matching callback field above.
        authRequest = new AuthCheckPresenter();
        loginHelper = new OldDeviceIdPresenter();
        loginHelper.setCallback(loginCallback);
        authRequest.setCallback(authCallback);
    }

    private void setupProtocolText() {
        SpannableString span = new SpannableString(getResources().getString(R.string.sn_login_protocol_title));
        // Underlines from the second character up to, but not including, the last, so the first
        // and last characters stay plain; for a 6-character text, indices 1 to 4 are underlined.
        // The text needs at least two characters or setSpan rejects the range.
        span.setSpan(new UnderlineSpan(), 1, span.length() - 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        protocolText.setText(span);
    }

    @Override
    public void widgetClick(View v) {
        if (v.getId() == R.id.sn_login_title_left_iv) {
            finish();
        } else if (v.getId() == R.id.sn_login_protocol_title_tv) {
            openUserProtocol();
        } else if (v.getId() == R.id.sn_login_login_tv) {
            // The dialog shown here is hidden by whichever loginCallback method runs.
            showLoading();
            loginHelper.fetchOldDeviceId();
        }
    }

    private void launchEBuyApp(String appPackage) {

        PackageInfo packageInfo = null;
        try {
            packageInfo = getPackageManager().getPackageInfo(appPackage, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Not installed: returns silently, and since the loading dialog is already hidden, the tap
        // appears to do nothing.
        if (packageInfo == null) {
            return;
        }

        // Queries the launcher activities of that package and starts the first one found,
        // addressed explicitly by component.
        Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
        resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        resolveIntent.setPackage(packageInfo.packageName);

        List<ResolveInfo> resolveInfoList = getPackageManager().queryIntentActivities(resolveIntent, 0);
        ResolveInfo resolveInfo = null;
        if (resolveInfoList.iterator().hasNext()) {
            resolveInfo = resolveInfoList.iterator().next();
        }
        if (resolveInfo != null) {
            String packName = resolveInfo.activityInfo.packageName;
            String className = resolveInfo.activityInfo.name;
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.setComponent(new ComponentName(packName, className));

            intent.putExtra("client_id", LoginConfig.getInstance().getSessionKey());

            // Request code 1001 is matched in onActivityResult.
            startActivityForResult(intent, 1001);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1001) {
            // Any other result, or a missing intent, ends the flow without feedback.
            if (resultCode == Activity.RESULT_OK && data != null) {
                showLoading();
                // A missing "authCode" extra passes null to the check.
                authRequest.checkAuthorization(data.getStringExtra("authCode"));
            }
        }
    }
}
