/*
 * Runs the first Wi-Fi setup step. It plays the product's instructional GIF once, keeping Next
 * disabled until the GIF finishes or the user skips it; Next then opens
 * WifiConfigSelectNetActivity with the same product id. If location permission is missing, it is
 * requested while the AppPrefs flag allows; otherwise a dialog asks the user to grant it by hand.
 * Once permission is held, a delayed check starts the presenter's Wi-Fi scan if Wi-Fi is off, and
 * message code 13 also starts a scan. Each return to the screen after the first stops the GIF and
 * shows the replay icon.
 */
package com.mivaro.sweeper.view;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.orhanobut.logger.Logger;
import com.mivaro.sweeper.R;
import com.mivaro.sweeper.presenter.WifiDevicePresenter;
import com.mivaro.sweeper.qinglian.bean.DeviceBean;
import com.mivaro.sweeper.qinglian.bean.DeviceEvent;
import com.mivaro.sweeper.util.AppPrefs;
import com.mivaro.sweeper.util.DeviceCache;
import com.mivaro.sweeper.util.IntentKeys;
import com.mivaro.sweeper.util.PermissionUtils;
import com.mivaro.sweeper.util.StatusBarTint;
import com.mivaro.sweeper.util.WifiHelper;
import com.mivaro.sweeper.view.base.BaseActivity;
import com.mivaro.sweeper.view.base.contract.WifiConfigView;
import com.mivaro.sweeper.widget.dialog.CommonDialog;

import java.util.List;

import pl.droidsonroids.gif.AnimationListener;
import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class WifiConfigStepOneActivity extends BaseActivity<WifiConfigView, WifiDevicePresenter> implements WifiConfigView {

    private static Activity activityInstance = null;
    private static final String[] locationPermissions = {Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,};
    /**
     * Product id from the intent, or 0 if absent; it picks the robot image and text and is
     * forwarded to the next screen.
     */
    private int stepType;

    TextView titleBarBack;
    Button mBtnConfigWifiNext;
    TextView mTvWifiConfigStepOne;
    GifImageView mGifStepOne;
    TextView mTvJumpGif;
    ImageView mIvPlayGif;
    ImageView mIvRobotIcon;

    private int pageType = 2;
    private CommonDialog dialog;

    private GifDrawable gifDrawable;

    /**
     * True until the first onResume, so the resume during start-up leaves the GIF playing and only
     * later resumes stop it.
     */
    private boolean firstResume = true;

    private String introduceText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarTint.fromActivity(activity).setStatusBarColor2(resources.getColor(R.color.base_color)).apply();
        activityInstance = this;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_config_wifi_step_one;
    }

    @Override
    public void showQrCode(Bitmap bitmap) {

    }

    @Override
    public void showWifi(DeviceEvent wifiInfoTablet) {

    }

    @Override
    public void showDeviceList(List<DeviceBean> deviceBeanList) {

    }

    @Override
    public void fetchDeviceList() {
        presenter.stopWifiScan();
    }

    public static Activity getActivity() {
        return activityInstance;
    }

    @Override
    protected void initView() {
        stepType = getIntent().getIntExtra(IntentKeys.productId,0);
        setTitle(resources.getString(R.string.wifi_config_title));

        // Only productIds[0] gets the first image and the _zh text; any other id gets the second
        // image and the default text.
        if (DeviceCache.productIds[0] == stepType){
            mIvRobotIcon.setImageResource(DeviceCache.pressPowerIcons[0]);
            introduceText = resources.getString(R.string.wificonfig_introduce_zh);
        }else if (DeviceCache.productIds[1] == stepType){
            mIvRobotIcon.setImageResource(DeviceCache.pressPowerIcons[1]);
            introduceText = resources.getString(R.string.wificonfig_introduce);
        }else{
            mIvRobotIcon.setImageResource(DeviceCache.pressPowerIcons[1]);
            introduceText = resources.getString(R.string.wificonfig_introduce);
        }

        //检查位置权限！
        if (!PermissionUtils.hasLocationPermission(activity)) {
            // The flag is cleared before the request, so while it stays false later launches
            // without permission show the manual-grant dialog instead of requesting again.
            if (AppPrefs.isWifiConfigLocal()) {
                //申请一次权限
                AppPrefs.setWifiConfigLocal(false);
                // Request code 101 is matched in onRequestPermissionsResult.
                PermissionUtils.requestLocationPermission(activity, 101);
            }else{
                //需要用户手动设置授予权限
                showLocationPermissionDialog();
            }
        }else{
            // Posted 100 ms later on the title view's queue; the scan starts only if WifiHelper
            // reports Wi-Fi off.
            titleBarBack.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!WifiHelper.getInstance().isWifiEnabled()){
                        presenter.startWifiScan();
                    }
                }
            },100);
        }

        mGifStepOne.setImageResource(R.drawable.net_config_one_cn);
        gifDrawable = (GifDrawable) mGifStepOne.getDrawable();
        // A loop count of 1 plays the GIF once, so onAnimationCompleted fires after a single pass
        // and enables Next.
        gifDrawable.setLoopCount(1);
        gifDrawable.start();

        gifDrawable.addAnimationListener(new AnimationListener() {//使用了第三方pl.droidsonroids.gif,来播放gif动画
            @Override
            public void onAnimationCompleted(int loopNumber) {
                mTvJumpGif.setVisibility(View.GONE);
                mIvPlayGif.setVisibility(View.VISIBLE);
                mBtnConfigWifiNext.setEnabled(true);
            }
        });

        // Next starts disabled; the completion listener or the tv_jump_gif click enables it.
        mBtnConfigWifiNext.setEnabled(false);

        // setFlags replaces all paint flags with underline only, so anti-aliasing has to be set
        // again on the next line.
        mTvJumpGif.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);//设置下划线
        mTvJumpGif.getPaint().setAntiAlias(true);//抗锯齿
    }



    public void onViewClicked(View view) {
        switch (view.getId()) {
            // The step text and its info icon both go to showInfo.
            case R.id.tv_wifi_config_step_one:
            case R.id.iv_wifi_config_step_one_info:
                showInfo();
                break;
            case R.id.btn_next_to_config_wifi:
                Intent intent = new Intent(this, WifiConfigSelectNetActivity.class);
                intent.putExtra(IntentKeys.productId,stepType);
                startActivity(intent);
                break;
            case R.id.iv_play_gif://播放GIF动画
                // If the field is null, the drawable is fetched from the view again.
                if (gifDrawable == null){
                    gifDrawable = (GifDrawable) mGifStepOne.getDrawable();
                }
                // reset rewinds to the first frame and the loop count is set to 1 again, so the
                // replay also plays once. Both controls are hidden until the completion listener
                // shows the replay icon again; the Next state is left as it was.
                gifDrawable.reset();
                gifDrawable.setLoopCount(1);
                gifDrawable.start();

                mIvPlayGif.setVisibility(View.GONE);
                mTvJumpGif.setVisibility(View.GONE);
                break;
            case R.id.tv_jump_gif:
                // Skipping enables Next at once and stops the GIF where it is, then shows the
                // replay icon.
                mBtnConfigWifiNext.setEnabled(true);
                if (gifDrawable == null) {
                    gifDrawable = (GifDrawable) mGifStepOne.getDrawable();
                }
                gifDrawable.stop();
                mTvJumpGif.setVisibility(View.GONE);
                mIvPlayGif.setVisibility(View.VISIBLE);
                break;
            case R.id.title_bar_iv_back:
                onBackPressed();
                break;
            default:
                break;
        }
    }

    private void showInfo() {

    }


    @Override
    public void createPresenter() {
        presenter = new WifiDevicePresenter(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Logger.d("onRequestPermissionsResult requestCode = " + requestCode);
        // Only request 101 is handled, and grantResults[0] is the first requested permission. An
        // empty result array throws inside the try, is printed, and leads to neither a scan nor a
        // dialog.
        if (requestCode == 101) {
            try {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED){
                    titleBarBack.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!WifiHelper.getInstance().isWifiEnabled()){
                                presenter.startWifiScan();
                            }
                        }
                    },100);
                }else{
                    showLocationPermissionDialog();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void showLocationPermissionDialog() {
        // The previous dialog is dismissed before being replaced, so only one is shown.
        if (dialog != null)
            dialog.dismiss();

        dialog = new CommonDialog(this);
        dialog.setMessage(resources.getString(R.string.no_location_permission),resources.getColor(R.color.dialog_message),-100,Gravity.LEFT);
        dialog.setPositiveButton(resources.getString(R.string.iknow), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialog.setNegativeButtonVisibility(View.GONE);
        dialog.show();
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            // Unlike the select-network screen, code 13 here always starts a scan.
            case 13:
                presenter.startWifiScan();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // After the first resume, the GIF is stopped and the replay icon shown; the skip text and
        // the Next state are not changed here.
        if (!firstResume){
            if (gifDrawable != null){
                gifDrawable.stop();
            }
            mIvPlayGif.setVisibility(View.VISIBLE);
        }

        if (firstResume)
            firstResume = false;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops the GIF only while it plays, pairing with the restarts on replay.
        if (gifDrawable != null && gifDrawable.isPlaying()){
            gifDrawable.stop();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared only if it still refers to this instance, so a newer instance's reference
        // survives.
        if (activityInstance == this) {
            activityInstance = null;
        }
    }

    @Override
    public void stopDeviceScan() {
        super.stopDeviceScan();
        // After the base handling, the exit animation becomes out_to_right.
        overridePendingTransition(0,R.anim.out_to_right);
    }
}
