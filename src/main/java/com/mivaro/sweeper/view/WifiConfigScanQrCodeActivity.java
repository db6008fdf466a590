/*
 * Runs a two-step Wi-Fi setup screen that leads into WifiConfigBindActivity. In step 1 a GIF plays
 * once, and finishing or skipping it enables the next button. Pressing next then moves to step 2,
 * where the large QR image is shown and a second press opens the bind screen with the same
 * QrCodeInfo and product id. The QR text is built from the network's SSID, security mode and
 * password and passed to WifiDevicePresenter.connectWifi. While a QR bitmap is shown the window
 * goes to full brightness, and the system value read in initView is restored when the dialog
 * closes and in onDestroy.
 */
package com.mivaro.sweeper.view;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.orhanobut.logger.Logger;
import com.mivaro.sweeper.App;
import com.mivaro.sweeper.R;
import com.mivaro.sweeper.bean.QrCodeInfo;
import com.mivaro.sweeper.widget.dialog.CommonDialog;
import com.mivaro.sweeper.presenter.WifiDevicePresenter;
import com.mivaro.sweeper.qinglian.bean.DeviceBean;
import com.mivaro.sweeper.qinglian.bean.DeviceEvent;
import com.mivaro.sweeper.util.IntentKeys;
import com.mivaro.sweeper.util.StatusBarTint;
import com.mivaro.sweeper.view.base.BaseActivity;
import com.mivaro.sweeper.view.base.contract.WifiConfigView;

import java.util.List;

import pl.droidsonroids.gif.AnimationListener;
import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class WifiConfigScanQrCodeActivity extends BaseActivity<WifiConfigView, WifiDevicePresenter> implements WifiConfigView {
    /**
     * These view fields are filled from the layout by WifiConfigScanQrCodeActivity_ViewBinding and
     * nulled on unbind; showQrCodeDialog later repoints mIvQrcodeLarge to the dialog's image.
     */
    Button mBtnNext;
    GifImageView mImgSmallQrcode;
    RelativeLayout mRelPopQrCode;
    GifImageView mGifView;
    TextView mTvJumpGif;
    ImageView mIvPlayGif;
    ImageView mIvQrcodeLarge;
    TextView titleBarBack;

    /**
     * Set on every onCreate; getActivity() returns the most recently created instance, or null
     * once it is destroyed.
     */
    private static Activity activityInstance;
    /**
     * Read from the "qrcode_info" extra with no null check; every connectWifi call uses it, and it
     * is passed on to the bind screen.
     */
    private QrCodeInfo qrCodeInfo;
    /**
     * Product id extra, 0 when absent, forwarded unchanged to the next screen.
     */
    private int sourceType;
    /**
     * Raw system setting, normally 0–255, or -1 when unreadable; restores divide it by 255, so 128
     * becomes about 0.502 and -1 a negative value.
     */
    private int originalBrightness = 0;// 系统初始亮度值
    private GifDrawable mGifDrawable;
    /**
     * Set only when onStop actually halted a playing GIF, so onResume does not restart one that
     * had already finished or been stopped by the user.
     */
    private boolean gifPausedOnStop;
    private GifDrawable smallGifDrawable;
    private int currentStep = 1;// 1: 第一步(点击显示二维码);2: 第二步(点击进入下一步)
    private ImageView ivQrcodeClose;
    /**
     * Kept so a second tap can dismiss the open dialog before a new one replaces it.
     */
    private CommonDialog qrCodeDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarTint.fromActivity(activity).setStatusBarColor2(resources.getColor(R.color.base_color)).apply();
        // Overwritten by each new instance, so getActivity returns the latest one created.
        activityInstance = this;
    }

    @Override
    protected void initView() {
        // 记录系统初始亮度
        originalBrightness = getSystemBrightness();
        qrCodeInfo = getIntent().getParcelableExtra("qrcode_info");
        sourceType = getIntent().getIntExtra(IntentKeys.productId, 0);
        setTitle(resources.getString(R.string.wifi_config_title));
        // Setting the resource makes the GifImageView hold a GifDrawable, hence the cast; a loop
        // count of 1 plays the animation once, and the completion listener then shows the replay
        // icon and enables next.
        mGifView.setImageResource(R.drawable.net_config_three_cn);
        mGifDrawable = (GifDrawable) mGifView.getDrawable();
        mGifDrawable.addAnimationListener(new AnimationListener() {
            @Override
            public void onAnimationCompleted(int loopNumber) {
                mTvJumpGif.setVisibility(View.GONE);
                mIvPlayGif.setVisibility(View.VISIBLE);
                mBtnNext.setEnabled(true);
            }
        });
        mGifDrawable.setLoopCount(1);
        mGifDrawable.start();
        smallGifDrawable = (GifDrawable) mImgSmallQrcode.getDrawable();
        smallGifDrawable.start();
        // Next stays disabled until the animation completes, is skipped, or the QR dialog is
        // dismissed.
        mBtnNext.setEnabled(false);
        mBtnNext.setText(resources.getString(R.string.hint_press_qrcode));
        mRelPopQrCode.setEnabled(false);
        mRelPopQrCode.setVisibility(View.GONE);
        // setFlags replaces all the paint's flags, so anti-aliasing must be switched back on
        // afterwards.
        mTvJumpGif.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        mTvJumpGif.getPaint().setAntiAlias(true);//抗锯齿
        mIvQrcodeLarge.setVisibility(View.GONE);
        currentStep = 1;// 1: 第一步(点击显示二维码);2: 第二步(点击进入下一步)
    }

    @Override
    public void initPresenter() {
        presenter = new WifiDevicePresenter(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_config_wifi_scan_qrcode;
    }

    @Override
    public void onDeviceEvent(DeviceEvent event) {

    }

    @Override
    public void onDeviceList(List<DeviceBean> list) {

    }

    @Override
    protected void initData() {

    }

    @Override
    public void stopWifiScan() {
        presenter.stopWifiScan();
    }

    @Override
    public void showQrCode(Bitmap smallBitmap) {
        // 1.0 is full window brightness; the null check covers a call that arrives before any
        // image view is bound.
        setScreenBrightness(1.0f);
        if (mIvQrcodeLarge != null) {
            mIvQrcodeLarge.setImageBitmap(smallBitmap);// 显示二维码
        }
    }

    /**
     * 点击"..."处显示大弹窗二维码.
     */
    private void showQrCodeDialog() {
        // 初始弹窗
        if (qrCodeDialog != null && qrCodeDialog.isShowing()) {
            qrCodeDialog.dismiss();
        }
        qrCodeDialog = new CommonDialog(this);
        // Inflated without a parent; from here on mIvQrcodeLarge points at the dialog's image, so
        // later bitmaps and the step toggles in onViewClicked act on it and no longer on the
        // layout's view.
        View view = App.getLayoutInflater().inflate(R.layout.view_pop_wifi_qr_code, null);
        ivQrcodeClose = (ImageView) view.findViewById(R.id.iv_qrcode_close);
        mIvQrcodeLarge = (ImageView) view.findViewById(R.id.iv_qrcode_large);

        // 设置宽高为屏幕宽度
        Window dialogWindow = qrCodeDialog.getWindow();
        WindowManager.LayoutParams params = dialogWindow.getAttributes();
        // A square dialog as wide as the screen.
        params.width = App.getScreenWidth();
        params.height = App.getScreenWidth();
        dialogWindow.setAttributes(params);
        qrCodeDialog.setContentView(view);
        // 事件
        ivQrcodeClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                qrCodeDialog.dismiss();
            }
        });
        // Touching outside does not close it, so the close icon is the usual way out, and that
        // path runs the dismiss listener below.
        qrCodeDialog.setCanceledOnTouchOutside(false);
        presenter.connectWifi(buildWifiQrText(qrCodeInfo.getSsid(), qrCodeInfo.getWifiSecurityMode(), qrCodeInfo.getWifiPassword()));
        qrCodeDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // 恢复系统初始亮度
                setScreenBrightness(originalBrightness / 255.0f);
                mBtnNext.setEnabled(true);
            }
        });
        qrCodeDialog.show();
    }

    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.rel_hint_press_qrcode:
                showQrCodeDialog();
                break;
            case R.id.btn_config_wifi_next:
                // Step 1 to step 2: halts the animation, requests the QR again, hides the GIF and
                // shows the QR image, and turns the skip link into a replay link.
                if (currentStep == 1) {
                    currentStep = 2;
                    mGifDrawable.stop();
                    presenter.connectWifi(buildWifiQrText(qrCodeInfo.getSsid(), qrCodeInfo.getWifiSecurityMode(), qrCodeInfo.getWifiPassword()));
                    mBtnNext.setText(resources.getString(R.string.next));
                    mGifView.setVisibility(View.GONE);
                    mIvPlayGif.setVisibility(View.GONE);
                    mIvQrcodeLarge.setVisibility(View.VISIBLE);
                    mTvJumpGif.setVisibility(View.VISIBLE);
                    mTvJumpGif.setText(resources.getString(R.string.gif_replay));

                } else {
                    // Step 2 opens the bind screen without finishing this one, so going back
                    // returns here in step 2.
                    Intent intent = new Intent(this, WifiConfigBindActivity.class);
                    intent.putExtra("qrcode_info", qrCodeInfo);
                    intent.putExtra(IntentKeys.productId, sourceType);
                    startActivity(intent);
                }
                break;
            case R.id.tv_jump_gif:
                // Refetched in case the field is null; the view's drawable is the same GifDrawable
                // that initView stored.
                if (mGifDrawable == null) {
                    mGifDrawable = (GifDrawable) mGifView.getDrawable();
                }
                if (currentStep == 1) {// 第一步才需要跳到最后一步停止
                    // In step 1 skipping stops the animation where it is and unlocks next, as if
                    // it had completed.
                    mGifDrawable.stop();
                    mBtnNext.setEnabled(true);
                    mIvPlayGif.setVisibility(View.VISIBLE);
                    mTvJumpGif.setVisibility(View.GONE);
                } else {// 第二部点击回到播放第一步动画
                    // In step 2 this link replays: the animation is rewound and played once more,
                    // and the screen goes back to step 1.
                    currentStep = 1;
                    mGifDrawable.reset();
                    mGifDrawable.setLoopCount(1);
                    mGifDrawable.start();
                    mGifView.setVisibility(View.VISIBLE);
                    mIvQrcodeLarge.setVisibility(View.GONE);
                    mBtnNext.setText(resources.getString(R.string.hint_press_qrcode));
                    mTvJumpGif.setVisibility(View.GONE);
                }
                break;
            case R.id.iv_play_gif:
                if (mGifDrawable == null) {
                    mGifDrawable = (GifDrawable) mGifView.getDrawable();
                }
                // reset rewinds to the first frame; the loop count is set again so the replay
                // still ends after one pass and fires the completion listener.
                mGifDrawable.reset();
                mGifDrawable.setLoopCount(1);
                mGifDrawable.start();
                mIvPlayGif.setVisibility(View.GONE);
                mTvJumpGif.setVisibility(View.GONE);
                break;
            case R.id.title_bar_iv_back:
                onBackPressed();
                break;
        }
    }

    /**
     * 获得系统亮度
     */
    private int getSystemBrightness() {
        // Stays -1 when the setting is missing.
        int systemBrightness = -1;
        try {
            systemBrightness = Settings.System.getInt(getContentResolver(),
                    Settings.System.SCREEN_BRIGHTNESS);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        return systemBrightness;
    }

    /**
     * 设置当前屏幕亮度
     *
     * @param paramFloat window.attributes.screenBrightness -取值：0.0--1.0
     */
    private void setScreenBrightness(float paramFloat) {
        Window localWindow = getWindow();
        WindowManager.LayoutParams localLayoutParams = localWindow.getAttributes();
        // Android reads values from 0.0 to 1.0 as a brightness override for this window only; a
        // negative value means the user's preferred brightness.
        localLayoutParams.screenBrightness = paramFloat;
        localWindow.setAttributes(localLayoutParams);
    }

    /**
     * 拼接Wifi热点数据
     * <p>
     * 格式  WIFI:T:加密算法;P:"WIFI密码";S:WIFI名字;
     */
    private String buildWifiQrText(String ssid, String wifiSecurityMode, String wifiPwd) {
        // Example: ssid Home, mode WPA, password abc gives WIFI:T:WPA;P:"abc";S:Home; — values are
        // inserted as given, with no escaping, and a null is appended as the text null.
        StringBuffer buffer = new StringBuffer();
        buffer.append("WIFI:T:");// 加密算法
        buffer.append(wifiSecurityMode);// 加密算法
        buffer.append(";P:");
        buffer.append("\"" + wifiPwd + "\"");// WIFI密码加双引号
        buffer.append(";S:");
        buffer.append(ssid);// WIFI名字
        buffer.append(";");
        Logger.d("creatWifiQrText = " + buffer.toString());

        return buffer.toString();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restarts only a GIF that onStop paused; the flag is cleared either way so a later stop
        // starts fresh.
        if (mGifDrawable != null && gifPausedOnStop && !mGifDrawable.isPlaying()) {
            mGifDrawable.start();
        }
        gifPausedOnStop = false;
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mGifDrawable != null && mGifDrawable.isPlaying()) {
            mGifDrawable.stop();
            gifPausedOnStop = true;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Restores this window to the brightness read at start-up, undoing the full-brightness
        // override.
        setScreenBrightness(originalBrightness / 255.0f);
        // Cleared only if no newer instance has replaced it, so destroying an older screen leaves
        // getActivity on the current one.
        if (activityInstance == this) {
            activityInstance = null;
        }
    }

    /**
     * 获取Activity的实例对象
     */
    public static Activity getActivity() {
        return activityInstance;
    }

    @Override
    public void closePage() {
        super.closePage();
        // Replaces the exit transition: no enter animation and a slide out to the right.
        overridePendingTransition(0, R.anim.out_to_right);
    }
}
