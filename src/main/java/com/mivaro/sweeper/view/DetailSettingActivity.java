/*
 * Shows the settings list for the device held in DeviceCache, opens other settings screens from
 * row taps, keeps two remote switches in step with the device, and deletes the device after the
 * user confirms. stopWifiScan builds the adapter and wires its listeners, onResume reloads the row
 * labels, and the presenter reports switch states back through onPushSwitchResult and
 * onAlarmSwitchResult. The handler ties these together: message 11 queries both switches, message
 * 10 fires 5000 ms later as a timeout unless a result removes it first, and 26214 shows the
 * offline popup. Device online events from EventBus enable or disable the delete button.
 */
package com.mivaro.sweeper.view;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.Switch;
import android.widget.TextView;

import com.orhanobut.logger.Logger;
import com.mivaro.sweeper.R;
import com.mivaro.sweeper.event.DeviceOnlineEvent;
import com.mivaro.sweeper.adapter.DetailSettingAdapter;
import com.mivaro.sweeper.widget.dialog.CommonDialog;
import com.mivaro.sweeper.presenter.DetailSettingPresenter;
import com.mivaro.sweeper.qinglian.AppConfig;
import com.mivaro.sweeper.qinglian.bean.DeviceBean;
import com.mivaro.sweeper.qinglian.cloud.ResultCallback;
import com.mivaro.sweeper.util.AppPrefs;
import com.mivaro.sweeper.util.DeviceCache;
import com.mivaro.sweeper.util.ItemDecorationUtils;
import com.mivaro.sweeper.util.LogFileUtil;
import com.mivaro.sweeper.util.StatusBarTint;
import com.mivaro.sweeper.view.base.BaseActivity;
import com.mivaro.sweeper.view.base.contract.OnItemClickListener;
import com.mivaro.sweeper.view.base.callback.SettingView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The activity is its own SettingView, so the presenter's results come back to the callbacks
 * below.
 */
public class DetailSettingActivity extends BaseActivity<SettingView, DetailSettingPresenter>
        implements SettingView {

    TextView mTitleBarBack;

    RecyclerView mRecDetailSetting;
    Button mBtnDeleteDevice;
    /**
     * A fixed-size list from Arrays.asList over settingItems; it is replaced, not edited, each
     * time the labels are reloaded.
     */
    List<String> settingList = new ArrayList<>();
    String[] settingItems;

    private DetailSettingAdapter settingAdapter;

    /**
     * Set from the tapped view in the push switch listener and null until the first tap, so
     * onPushSwitchResult leaves the view alone before then.
     */
    private Switch notifySwitch;
    private Switch alarmSwitch;

    /**
     * Read from DeviceCache in stopWifiScan and onResume; the result callbacks read device.iotId,
     * so a device must be cached before they run.
     */
    private DeviceBean device;

    /**
     * Only one delete dialog is kept; fetchDeviceList dismisses the previous one before building a
     * new one.
     */
    private CommonDialog deleteDialog;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_detail_setting;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().getDecorView().setBackgroundColor(resources.getColor(R.color.main_activity_bg));
        StatusBarTint.fromActivity(activity)
                .setStatusBarColor2(resources.getColor(R.color.base_color)).apply();
        // Unregistered in onDestroy; deviceOnlineEventBus receives the events on the main thread.
        EventBus.getDefault().register(this);

    }

    /**
     * Builds the settings list: chooses the row labels by AppConfig.pushEnabled, maps taps to
     * pages, wires both switch listeners and attaches the adapter to the RecyclerView.
     */
    @Override
    protected void stopWifiScan() {
        device = DeviceCache.getDevice();
        if (!AppConfig.pushEnabled) {
            settingItems = getResources().getStringArray(R.array.detail_setting_items);
        } else {
            settingItems = getResources().getStringArray(R.array.detail_setting_items_for_voice);
        }
        settingList = Arrays.asList(settingItems);
        settingAdapter = new DetailSettingAdapter(settingList, new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Logger.d("detailsetting position =" + position);
                // Without push the row position is the page index. With push, rows 1 and 2 hold
                // switches and do nothing, and later rows shift down by one, so position 3 opens
                // page 2 (CleanClockActivity) and position 4 opens page 3.
                if (!AppConfig.pushEnabled) {
                    jumpToSettingPage(position);
                } else {
                    if (position == 1 || position == 2) {
                        // 开关所在的行不跳转
                    } else if (position >= 2) {
                        position = position - 1;
                        jumpToSettingPage(position);
                    } else {
                        jumpToSettingPage(position);
                    }
                }
            }
        });

        // With push on, both switch states are queried at once, a 5000 ms timeout is armed and the
        // loading view stays until a result or the timeout arrives.
        if (AppConfig.pushEnabled) {
            handler.sendEmptyMessage(11);
            handler.sendEmptyMessageDelayed(10, 5000);
            showLoading();
            settingAdapter.setPushSwitchListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v instanceof Switch) {
                        notifySwitch = (Switch) v;
                        boolean switchStatus = notifySwitch.isChecked();
                        // The tap has already flipped the switch, so it is put back and the result
                        // callback sets the final state. Checked after the tap sends "0",
                        // unchecked sends "1", matching onPushSwitchResult where "1" means off.
                        notifySwitch.setChecked(!switchStatus);
                        presenter.setPushSwitchStatus(switchStatus ? "0" : "1");
                        // Re-queries both switches and arms another 5000 ms timeout, as at
                        // start-up.
                        handler.sendEmptyMessage(11);
                        handler.sendEmptyMessageDelayed(10, 5000);
                        showLoading();
                    }
                }
            });
        }

        settingAdapter.setAlarmSwitchListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (v instanceof Switch) {
                    alarmSwitch = (Switch) v;
                    boolean switchStatus = alarmSwitch.isChecked();
                    // 点击时开关已切换，先恢复原状态，等结果返回后再更新
                    alarmSwitch.setChecked(!switchStatus);
                    // Here the value is direct: checked after the tap sends "1", and
                    // onAlarmSwitchResult checks the switch for "1".
                    presenter.setAlarmSwitchStatus(switchStatus ? "1" : "0");
                    handler.sendEmptyMessage(11);
                    handler.sendEmptyMessageDelayed(10, 5000);
                    showLoading();
                }
            }
        });

        mRecDetailSetting.setLayoutManager(new LinearLayoutManager(activity));
        mRecDetailSetting.addItemDecoration(ItemDecorationUtils.createDividerDecoration(this));
        mRecDetailSetting.setAdapter(settingAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reloads the labels on every resume; settingAdapter must already exist, since it is
        // created in stopWifiScan.
        device = DeviceCache.getDevice();
        setTitle(resources.getString(R.string.setting));
        if (!AppConfig.pushEnabled) {
            settingItems = getResources().getStringArray(R.array.detail_setting_items);
        } else {
            settingItems = getResources().getStringArray(R.array.detail_setting_items_for_voice);
        }
        settingList = Arrays.asList(settingItems);
        settingAdapter.setData(settingList);
    }

    @Override
    public void initPresenter() {
        presenter = new DetailSettingPresenter(this);
        presenter.setDevice(DeviceCache.getDevice());
        presenter.start();
    }

    // 推送免打扰
    @Override
    public void onPushSwitchResult(String arg) {
        // Removing message 10 cancels the pending timeout, so no network-failure message follows a
        // result.
        handler.removeMessages(10);
        if (notifySwitch != null) {
            //status 为1的时候，switch处于关闭状态
            notifySwitch.setChecked(!arg.equals("1"));
        }
        // The value is saved under the device's iotId even when the switch view is still null.
        AppPrefs.setCurVoiceStatus(device.iotId, arg);
        dismissLoading();
    }

    //开机清扫
    @Override
    public void onAlarmSwitchResult(String arg) {
        handler.removeMessages(10);
        if (alarmSwitch != null) {
            // Unlike the push switch, "1" means on here: "1" checks the switch and any other value
            // unchecks it.
            alarmSwitch.setChecked(arg.equals("1"));
        }
        AppPrefs.setRestartCleanStatus(device.iotId, arg);
        dismissLoading();
    }

    /**
     * Maps a page index to a screen: 0 basic settings, 2 clean clock, 3 clean log, 4 component
     * repair, 5 firmware update. An index with no case leaves the Intent without a target class;
     * any exception from startActivity is caught and printed.
     */
    private void jumpToSettingPage(int position) {
        Intent intent = new Intent();
        switch (position) {
            case 0:
                intent.setClass(this, BaseSettingActivity.class);
                break;
            case 2:
                intent.setClass(this, CleanClockActivity.class);
                break;
            case 3:
                intent.setClass(this, CleanLogActivity.class);
                break;
            case 4:
                intent.setClass(this, ComponentRepairActivity.class);
                break;
            case 5:
                intent.setClass(this, FirmwareUpdateActivty.class);
                break;
        }

         try {

            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Click target for both bound views: the back arrow calls stopDeviceScan and the delete button
     * opens the confirmation dialog.
     */
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.title_bar_iv_back:// 点击返回键
                stopDeviceScan();
                break;
            case R.id.btn_delete_device:
                fetchDeviceList();
                break;
        }

    }

    /**
     * Builds and shows a confirmation dialog; only its positive button sends the delete request.
     */
    private void fetchDeviceList() {
        if (deleteDialog != null) {
            deleteDialog.dismiss();
        }
        deleteDialog = new CommonDialog(this);
        deleteDialog.setMessage(R.string.confirm_delete_cur_device);
        deleteDialog.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                deleteDialog.dismiss();
            }
        });

        deleteDialog.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface arg0, int arg1) {

                // The dialog is dismissed right after the request is sent, not when it finishes;
                // the callback reports the outcome through showMessage.
                presenter.deleteDevice(device, new ResultCallback<String>() {
                    @Override
                    public void onSuccess(String data) {
                        showMessage(resources.getString(R.string.delete_device_success));

                        // On success the RobotDetailActivity instance, if there is one, gets
                        // stopDeviceScan first, with any exception caught, and then this activity
                        // does the same.
                        if (RobotDetailActivity.getInstance() != null) {
                            try {
                                RobotDetailActivity.getInstance().stopDeviceScan();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        stopDeviceScan();
                    }

                    @Override
                    public void onFailure(int code, String error) {
                        showMessage(resources.getString(R.string.delete_device_failed));
                    }
                });
                deleteDialog.dismiss();
            }
        });
        deleteDialog.show();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void deviceOnlineEventBus(DeviceOnlineEvent event) {
        int onlineStatus = event.getOnlineStatus();
        Logger.d("deviceOnlineEventBus onlineStatus = " + onlineStatus);
        LogFileUtil.saveWifiConfigLog("DetailSetting deviceOnlineEventBus onlineStatus = " + onlineStatus);
        // Status 1 hides the offline popup and allows deletion; 0 blocks deletion and shows the
        // popup 50 ms later through message 26214; any other value changes nothing.
        if (onlineStatus == 1) {
            dismissOfflinePopup();
            mBtnDeleteDevice.setEnabled(true);
        } else if (onlineStatus == 0) {
            //延时显示离线提示
            handler.sendEmptyMessageDelayed(26214, 50);
            mBtnDeleteDevice.setEnabled(false);
        }
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 11:
                presenter.queryPushSwitchStatus();
                presenter.queryAlarmSwitchStatus();
                break;
            // Reached only when no switch result removed this message within 5000 ms of its being
            // queued.
            case 10:
                dismissLoading();
                showMessage(resources.getString(R.string.net_connect_failure));
                break;
            case 26214:
                showOfflinePopup();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.release();
        // Pending timeout and query messages are dropped so they do not reach the presenter after
        // release; unregister runs only while registration still holds.
        handler.removeMessages(10);
        handler.removeMessages(11);
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Left empty; this activity does its setup in stopWifiScan.
     */
    @Override
    protected void startWifiScan() {

    }
}
