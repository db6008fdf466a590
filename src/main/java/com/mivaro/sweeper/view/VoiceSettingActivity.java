/*
 * Shows and changes a device's voice prompt setting. The cached status from AppPrefs is shown at
 * once, then message 11 asks the presenter for the current value. Message 10, five seconds later,
 * reports a timeout unless onVoiceSettingResult removes it first. The switch is on for any status
 * other than "1".
 */
package com.mivaro.sweeper.view;

import android.os.Bundle;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import com.mivaro.sweeper.R;
import com.mivaro.sweeper.qinglian.bean.DeviceBean;
import com.mivaro.sweeper.util.AppPrefs;
import com.mivaro.sweeper.util.DeviceCache;
import com.mivaro.sweeper.util.StatusBarTint;
import com.mivaro.sweeper.presenter.VoiceSettingPresenter;
import com.mivaro.sweeper.view.base.BaseActivity;
import com.mivaro.sweeper.view.base.contract.IVoiceSettingView;

public class VoiceSettingActivity extends BaseActivity<IVoiceSettingView, VoiceSettingPresenter> implements IVoiceSettingView {

    private DeviceBean device;
    TextView textView;
    ImageView ivDeviceUpgradeDot;

    Switch mVoiceSwitch;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_voice_setting;
    }

    @Override
    protected void initWindow() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Window window = getWindow();
        window.getDecorView().setBackgroundColor(resources.getColor(R.color.main_activity_bg));

        StatusBarTint
                .fromActivity(activity)
                .setStatusBarColor2(resources.getColor(R.color.base_color))
                .apply();

    }

    @Override
    protected void initView() {
        setTitleText(resources.getString(R.string.voice_settings));

        //获取语音设置
        handler.sendEmptyMessage(11);
        handler.sendEmptyMessageDelayed(10, 5000L);
        showLoading();


        //读取缓存的语音状态
        boolean isCloseVoice = !AppPrefs.getCurVoiceStatus(device.iotId).equals("1");
        // Example: a cached "1" leaves the switch off, and any other value turns it on.
        mVoiceSwitch.setChecked(isCloseVoice);

        mVoiceSwitch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Consumes drag moves so the switch cannot be slid; a tap still toggles it and
                // reaches onViewClicked.
                return event.getActionMasked() == MotionEvent.ACTION_MOVE;
            }
        });

    }

    @Override
    public void initPresenter() {
        presenter = new VoiceSettingPresenter(this);
        // Taken from DeviceCache here; initView and onVoiceSettingResult read device.iotId.
        device = DeviceCache.getDevice();
        presenter.setDevice(device);
        presenter.setPushListener();
    }

    @Override
    public void onVoiceSettingResult(String res) {
        // Cancels the pending five-second timeout, because an answer arrived.
        handler.removeMessages(10);
        if (mVoiceSwitch != null) {
            mVoiceSwitch.setChecked(!res.equals("1"));
        }
        AppPrefs.setCurVoiceStatus(device.iotId, res);
        dismissLoading();
    }
    @Override
    public void handleMessage(Message message) {
        super.handleMessage(message);

        switch (message.what) {
            case 11://获取语音设置
                presenter.getVoiceSettings();

                break;
            case 10://获取语音设置超时
                dismissLoading();
                showMessage(resources.getString(R.string.net_connect_failure));
                break;
        }
    }

    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.sw_open_voice:
                boolean checked = mVoiceSwitch.isChecked();

                // A tap has already toggled the switch, so checked is the new state. It is turned
                // back until the device confirms. Example: with the switch off, a tap gives
                // checked true, the switch returns to off and "0" is sent; a reply of "0" then
                // turns it on.
                mVoiceSwitch.setChecked(!checked);
                presenter.setVoiceMode((checked ? "0" : "1"));
                //获取不到语音设置,5s超时
                handler.sendEmptyMessage(11);
                handler.sendEmptyMessageDelayed(10, 5000L);
                showLoading();
                break;
            case R.id.title_bar_iv_back:
                closePage();
                break;
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the presenter, which set up a push listener in initPresenter.
        presenter.release();
        if (handler != null) {
            handler.removeMessages(10);
            handler.removeMessages(11);
        }
    }
}
