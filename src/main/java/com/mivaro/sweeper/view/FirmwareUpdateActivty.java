/*
 * Runs the firmware-update screen for the cached device. It shows the current and offered firmware
 * versions, lets the start button proceed only with network, charging and at least 30 percent
 * battery, and renders progress that FirmwarePresenter reports through the FirmwareView callbacks.
 * initData wires the presenter and either fetches OTA info or, within five minutes of a recorded
 * upgrade to a different version, shows a re-entry hint instead. Handler messages call
 * presenter.startListening every 3 s before an upgrade, then tick a progress value once per second
 * that each status string raises to a fixed floor. AppPrefs keeps the per-device upgrade time and
 * last offered version between visits.
 */
package com.mivaro.sweeper.view;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.orhanobut.logger.Logger;
import com.mivaro.sweeper.App;
import com.mivaro.sweeper.R;
import com.mivaro.sweeper.bean.OtaUpgradeDescBean;
import com.mivaro.sweeper.event.DeviceOnlineEvent;
import com.mivaro.sweeper.presenter.FirmwarePresenter;
import com.mivaro.sweeper.qinglian.AppConfig;
import com.mivaro.sweeper.qinglian.bean.DeviceBean;
import com.mivaro.sweeper.util.AppPrefs;
import com.mivaro.sweeper.util.DeviceCache;
import com.mivaro.sweeper.util.LogHelper;
import com.mivaro.sweeper.util.NetworkUtils;
import com.mivaro.sweeper.util.StatusBarTint;
import com.mivaro.sweeper.view.base.BaseActivity;
import com.mivaro.sweeper.view.base.views.FirmwareView;
import com.mivaro.sweeper.widget.dialog.CommonDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FirmwareUpdateActivty extends BaseActivity<FirmwareView, FirmwarePresenter> implements FirmwareView {

    Button mBtnStartFirmUpdate;
    TextView mTvNoNeedUpgrade;
    TextView titleBarBack;
    TextView mTvCurFirmVersion;
    LinearLayout linCurFirmVersion;
    View viewLineCurFirmVersion;
    LinearLayout linNewFirmVersion;
    TextView mTvUpgradeResult;
    TextView mTvUpgradeNotShutdown;
    TextView mTvNewFirmVersion;
    CircleLoadingView mCircleProgressView;
    LinearLayout mLinProgressInfo;
    LinearLayout mLinBtnUpgrade;
    LinearLayout mLinFirmInfoShow;
    TextView getmTvUpgradeResultFailure;
    TextView mTvUpgradeDesc;
    ScrollView mScrollViewUpgradeDesc;
    LinearLayout mLinVersionInfo;
    /**
     * Cached device, replaced from DeviceCache on MSG_DEVICE_REFRESHED; its iotId keys every
     * AppPrefs entry this page writes.
     */
    private DeviceBean device;

    //升级进度
    private int upgradeProgress = 0;


    /**
     * Static, so shared by every instance of this page; set true when the download dialog is
     * dismissed or its back key is pressed, and reset to false each time a new dialog is built.
     */
    private static boolean downloadDismissed;
    private static boolean downloadAborted;
    //是否正在升级
    private boolean upgrading = false;
    /**
     * Set once a run ends in success or a failed check; from then on the start button closes the
     * page instead of starting another upgrade.
     */
    private boolean upgradeEnded = false;
    public boolean rebootPending = false;
    /**
     * -2 means not yet known; onViewClicked re-reads RobotDetailActivity.getBattery() only while
     * it still holds -2.
     */
    private int batteryLevel = -2;
    private boolean charging = false;
    private String newVersion = "";
    private int ackTimeout = 5 * 1000;
    /**
     * True when the page was reopened within five minutes of an upgrade to a different version;
     * while set, onNewVersion and onOtaStatus ignore presenter results and MSG_CONFIRM_ANSWER
     * keeps the re-entry hint.
     */
    private boolean recentlyUpgraded = false;
    /**
     * Lowest module version isSupportedVersion accepts, compared as a string.
     */
    public static String minUpgradeVersion = "02.12";
    /**
     * Intent extra keys read in initData: a boolean marking a forced update and the version string
     * to display for it.
     */
    public static String FORCE_UPDATE_KEY = "forc_update";
    public static String FORCE_UPDATE_VERSION_KEY = "forc_update_version";

    /**
     * Read once at construction from AppConfig.autoLogin; when false, showUpgradeDesc always hides
     * the release notes.
     */
    private boolean upgradeDescEnabled = AppConfig.autoLogin;


    private CommonDialog exitDialog;
    /**
     * When true, the next start click goes to presenter.checkDeviceOta with the shown version
     * instead of startUpgrade; set by a download failure, the five-minute timeout and
     * MSG_INSTALL_READY, cleared by success.
     */
    private boolean readyToInstall = false;
    private TextView downloadTitle;
    private ProgressBar downloadProgressBar;
    private ImageView downloadLogo;
    private CommonDialog downloadDialog;
    private ImageView downloadCloseView;
    private boolean forcedUpdate = false;
    /**
     * When non-empty, showNewVersion displays this instead of whatever version it is given.
     */
    private String forcedVersion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().getDecorView().setBackgroundColor(resources.getColor(R.color.main_activity_bg));
        StatusBarTint.fromActivity(activity)
                .setStatusBarColor2(resources.getColor(R.color.base_color)).setStatusBarOverlay(false).apply();
        // Pairs with the isRegistered check and unregister in onDestroy; deviceOnlineEventBus only
        // receives events between the two.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void startWifiScan() {

    }

    @Override
    protected void initData() {
        // DeviceCache must hold a device here; device.cloudDevice and device.iotId are
        // dereferenced below without null checks.
        device = DeviceCache.getDevice();
        presenter.setDevice(device);
        forcedUpdate = getIntent().getBooleanExtra(FORCE_UPDATE_KEY, false);
        if (forcedUpdate){
            forcedVersion = getIntent().getStringExtra(FORCE_UPDATE_VERSION_KEY);
        }
        setTitleRes(R.string.firmware_update);
        String curVersion = device.cloudDevice.moduleVersion;
        String oldVersion = AppPrefs.getFirmOldVersion(device.iotId);
        // this.newVersion is the version stored by the last onNewVersion for this device, not one
        // fetched now.
        this.newVersion = oldVersion;
        // Both labels start at the current version; the new-version label shows forcedVersion
        // instead when a forced update supplied one.
        showCurrentVersion(curVersion);
        showNewVersion(curVersion);
        // Stays disabled until onNewVersion, MSG_INSTALL_READY, a download failure or an ended run
        // enables it.
        mBtnStartFirmUpdate.setEnabled(false);
        presenter.startListening();
        presenter.stopListening();
        presenter.registerStatusListener();
        presenter.refreshCurrentDevice();
        // Starts the 3 s loop in handleMessage that calls presenter.startListening; it keeps
        // re-arming itself until startUpgrade removes it.
        handler.sendEmptyMessageDelayed(MSG_STOP_SELECTION, 3000);
        // A stored time of 0, written after success or a failed check, makes the gap far larger
        // than five minutes, so recentlyUpgraded stays false.
        long lastUpgradeTime = AppPrefs.getFirmUpgradeTime(device.iotId);
        long currentTime = System.currentTimeMillis();
        long upgradeTimeSlot = currentTime - lastUpgradeTime;
        charging = RobotDetailActivity.getStatus() == 12;
        batteryLevel = RobotDetailActivity.getBattery();
        //最新固件与当前固件不一致且距上次升级不足5分钟
        recentlyUpgraded = upgradeTimeSlot < 5 * 60 * 1000
                && !TextUtils.isEmpty(newVersion) && !newVersion.equals(curVersion);
        // Example: last upgrade recorded 3 minutes ago (180000 ms, under 300000), stored version
        // 02.15, device still reports 02.12; the page shows the re-entry hint, keeps the button
        // disabled and skips fetchOtaInfo.
        if (recentlyUpgraded) {
            if (!TextUtils.isEmpty(newVersion)) {
                showNewVersion(newVersion);
            }
            hideLoading();
            mBtnStartFirmUpdate.setEnabled(false);
            mTvNoNeedUpgrade.setVisibility(View.VISIBLE);
            mTvNoNeedUpgrade.setText(resources.getString(R.string.ota_reinto_upgrade_page_hint));
            mLinProgressInfo.setVisibility(View.VISIBLE);
            mTvUpgradeResult.setTextColor(Color.BLACK);
            mTvUpgradeResult.setVisibility(View.INVISIBLE);
            mCircleProgressView.setVisibility(View.INVISIBLE);
            getmTvUpgradeResultFailure.setVisibility(View.GONE);
            mScrollViewUpgradeDesc.setVisibility(View.GONE);
        } else {
            // Posted to the view's message queue, so the loading indicator and the OTA fetch run
            // only after initData has returned.
            mTvNewFirmVersion.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showLoading("");
                    presenter.fetchOtaInfo(false);
                }
            }, 10);
        }
    }

    @Override
    public void initPresenter() {
        presenter = new FirmwarePresenter(this);
    }

    public void showCurrentVersion(String version) {
        mTvCurFirmVersion.setText(version);
    }

    @Override
    public void setBatteryLevel(int percent) {
        batteryLevel = percent;
    }

    @Override
    public void setCharging(boolean cha) {
        charging = cha;
    }

    @Override
    public void onNewVersion(String version, boolean autoDownload) {
        // Persists the offered version per device so a return visit within five minutes can
        // compare it with the module version.
        if (recentlyUpgraded) {
            return;
        }
        newVersion = version;
        AppPrefs.setFirmOldVersion(device.iotId, newVersion);
        showNewVersion(version);
        mBtnStartFirmUpdate.setEnabled(true);
        mTvNoNeedUpgrade.setVisibility(View.INVISIBLE);
        handler.removeMessages(MSG_REQUEST_TIMEOUT);
        hideLoading();
    }

    /**
     * Parses the description JSON into OtaUpgradeDescBean and picks text by
     * AppPrefs.getSelectedLanguage: 0 gives getCn, 1 gives getEn, any other value keeps getCn.
     * Empty input, a parse exception or the disabled flag hide the notes and make mLinProgressInfo
     * invisible rather than gone, so it keeps its space.
     */
    @Override
    public void showUpgradeDesc(String updateDesc) {
        if (!upgradeDescEnabled) {
            mScrollViewUpgradeDesc.setVisibility(View.GONE);
            mLinProgressInfo.setVisibility(View.INVISIBLE);
            return;
        }
        if (!TextUtils.isEmpty(updateDesc)) {
            try {
                OtaUpgradeDescBean otaUpgradeDescBean = gson.fromJson(
                        updateDesc, OtaUpgradeDescBean.class);
                String upgradeDesc = otaUpgradeDescBean.getCn();
                if (AppPrefs.getSelectedLanguage() == 0) {
                    upgradeDesc = otaUpgradeDescBean.getCn();
                } else if (AppPrefs.getSelectedLanguage() == 1) {
                    upgradeDesc = otaUpgradeDescBean.getEn();
                }
                mTvUpgradeDesc.setText(upgradeDesc);
                mScrollViewUpgradeDesc.setVisibility(View.VISIBLE);
                mLinProgressInfo.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                mScrollViewUpgradeDesc.setVisibility(View.GONE);
                mLinProgressInfo.setVisibility(View.INVISIBLE);
                e.printStackTrace();
            }
        } else {
            mScrollViewUpgradeDesc.setVisibility(View.GONE);
            mLinProgressInfo.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Marks the upgrade as running and stamps the current time in AppPrefs, the time initData's
     * five-minute window measures. With upgrading true, back asks for confirmation and offline
     * events no longer show the offline dialog. Reached through startUpgrade(true).
     */
    @Override
    public void fetchDeviceList() {
        upgrading = true;
        AppPrefs.setFirmUpgradeTime(device.iotId, System.currentTimeMillis());
        upgradeProgress = 0;
        hideLoading();
        mBtnStartFirmUpdate.setEnabled(false);
        mLinProgressInfo.setVisibility(View.VISIBLE);
        mTvUpgradeResult.setTextColor(Color.BLACK);
        mScrollViewUpgradeDesc.setVisibility(View.GONE);
        mTvUpgradeResult.setText(resources.getString(R.string.start_upgrade));
        mTvUpgradeResult.setVisibility(View.VISIBLE);
        mTvUpgradeNotShutdown.setVisibility(View.VISIBLE);
        getmTvUpgradeResultFailure.setVisibility(View.GONE);
    }

    /**
     * Clears the stored upgrade time so a reopened page fetches OTA info again, stops the timeout
     * and ticker, and sets progress to 300, above the ticker's 297 cap, so only a confirmed
     * success shows that value. With upgradeEnded set, the button reads complete and closes the
     * page.
     */
    @Override
    public void onUpgradeSuccess() {
        AppPrefs.setFirmUpgradeTime(device.iotId, 0L);
        upgradeEnded = true;
        readyToInstall = false;
        handler.removeMessages(MSG_STOP_UPGRADE);
        handler.removeMessages(MSG_START_SELECTION);
        upgrading = false;
        rebootPending = false;
        upgradeProgress = 300;
        mCircleProgressView.setProgress(upgradeProgress);
        mBtnStartFirmUpdate.setEnabled(true);
        mBtnStartFirmUpdate.setText(resources.getString(R.string.complete));
        mTvUpgradeResult.setVisibility(View.VISIBLE);
        mTvUpgradeNotShutdown.setVisibility(View.GONE);
        getmTvUpgradeResultFailure.setVisibility(View.GONE);
        mTvUpgradeResult.setTextColor(Color.BLACK);
        mTvUpgradeResult.setText(resources.getString(R.string.update_success));
        AppPrefs.setFlag(DeviceCache.getDevice().iotId, false);
        presenter.refreshCurrentDevice();
    }

    /**
     * Also runs when MSG_STOP_UPGRADE fires five minutes after startUpgrade; it leaves upgrading
     * unchanged and sets readyToInstall, so the next click goes to presenter.checkDeviceOta rather
     * than a fresh startUpgrade.
     */
    @Override
    public void onDownloadFailed() {
        mBtnStartFirmUpdate.setEnabled(true);
        readyToInstall = true;
        showDownloadFailed();
    }

    @Override
    public void onDownloadProgress(float progress) {
        // Any value from 100 up closes the dialog; lower values build the dialog on the first call
        // and move its bar on later ones.
        if (progress < 100) {
            showDownloadProgress(progress);
        } else {
            dismissDownloadDialog();
        }
    }

    @Override
    public void onStartRequested() {
        // Passing true makes startUpgrade call fetchDeviceList, which marks the upgrade as
        // running.
        startUpgrade(true);
    }

    /**
     * Resets progress and flags and shows the starting text, then either marks the run started
     * locally (dl true, via fetchDeviceList) or asks presenter.checkFirmwareUpdate (dl false,
     * where upgrading stays false). Both paths stop the 3 s listening loop, start the one-second
     * ticker and arm a five-minute MSG_STOP_UPGRADE that calls onDownloadFailed unless success or
     * a failed check removes it first.
     */
    private void startUpgrade(boolean dl) {
        upgrading = false;
        upgradeProgress = 0;
        handler.removeMessages(MSG_START_SELECTION);
        rebootPending = false;
        mBtnStartFirmUpdate.setEnabled(false);
        upgradeStartTime = System.currentTimeMillis();
        mLinProgressInfo.setVisibility(View.VISIBLE);
        mTvUpgradeResult.setVisibility(View.VISIBLE);
        mTvUpgradeNotShutdown.setVisibility(View.VISIBLE);
        getmTvUpgradeResultFailure.setVisibility(View.GONE);
        mTvUpgradeResult.setTextColor(Color.BLACK);
        mTvUpgradeResult.setText(resources.getString(R.string.start_upgrade));
        if (dl) {
            fetchDeviceList();
        } else {
            presenter.checkFirmwareUpdate();
        }
        handler.removeMessages(MSG_STOP_SELECTION);
        // Example: from 0 the ticker adds 1 per second and reaches its 297 cap after 297 s, just
        // before the 300 s timeout; status floors only move it forward.
        handler.sendEmptyMessage(MSG_START_SELECTION);
        handler.sendEmptyMessageDelayed(MSG_STOP_UPGRADE, 5 * 60 * 1000);
    }

    @Override
    public void setStartButtonEnabled(boolean enabled) {
        mBtnStartFirmUpdate.setEnabled(enabled);
    }

    /**
     * Ends a run whose device-side check failed: clears the stored time, stops the timeout and
     * ticker, turns the button into one that closes the page, shows the HTML failure text and sets
     * the ring to -1, then refreshes the device and fetches OTA info again. Callers set
     * mTvUpgradeResult's text first and this method leaves it in place.
     */
    public void onUpgradeCheckFailed() {
        AppPrefs.setFirmUpgradeTime(device.iotId, 0L);
        upgradeEnded = true;
        handler.removeMessages(MSG_STOP_UPGRADE);
        handler.removeMessages(MSG_START_SELECTION);
        upgrading = false;
        mBtnStartFirmUpdate.setEnabled(true);
        mBtnStartFirmUpdate.setText(resources.getString(R.string.back));
        mTvUpgradeResult.setTextColor(Color.BLACK);

        mTvUpgradeResult.setVisibility(View.VISIBLE);
        mTvUpgradeNotShutdown.setVisibility(View.GONE);
        getmTvUpgradeResultFailure.setVisibility(View.VISIBLE);
        getmTvUpgradeResultFailure.setTextColor(Color.BLACK);
        getmTvUpgradeResultFailure.setText(Html.fromHtml(resources.getString(R.string.update_check_failure)));

        mTvNoNeedUpgrade.setVisibility(View.INVISIBLE);
        mCircleProgressView.setProgress(-1);
        presenter.refreshCurrentDevice();
        presenter.fetchOtaInfo(false);
    }

    /**
     * Matches exact status strings; each branch raises upgradeProgress to its floor only when it
     * is lower, never lowering it. Example: at 40 when "sys_info_check" arrives progress stays 40,
     * at 5 it jumps to 24. Unrecognised non-empty strings only show the status views; empty or
     * null input does nothing.
     */
    @Override
    public void onOtaStatus(final String updateStatus) {
        if (recentlyUpgraded) {
            return;
        }
        Logger.d("getBinVersionFromQinglianYun updatUpgradeInfo info:" + updateStatus);
        if (!TextUtils.isEmpty(updateStatus)) {
            mTvUpgradeResult.setVisibility(View.VISIBLE);
            mTvUpgradeNotShutdown.setVisibility(View.VISIBLE);
            getmTvUpgradeResultFailure.setVisibility(View.GONE);
            if (updateStatus.equals("OTA start")) {
                handler.removeMessages(MSG_REQUEST_TIMEOUT);
                if (upgradeProgress < 9) {
                    upgradeProgress = 9;
                }
                // If a tick is already queued, the next tick removes it before re-arming, so the
                // ticker never runs twice in parallel.
                handler.sendEmptyMessage(MSG_START_SELECTION);
                mTvUpgradeResult.setText(resources.getString(R.string.upgrading));
                hideLoading();
            } else if (updateStatus.equals("package extract failed")) {
                handler.removeMessages(MSG_REQUEST_TIMEOUT);
                handler.removeMessages(MSG_START_SELECTION);
                // The tick sent here is removed again by onUpgradeCheckFailed within this same
                // call, before the handler can run it.
                handler.sendEmptyMessage(MSG_START_SELECTION);
                hideLoading();
                if (upgradeProgress < 10) {
                    upgradeProgress = 10;
                }
                mTvUpgradeResult.setText(resources.getString(R.string.package_extract_failed));
                onUpgradeCheckFailed();
            } else if (updateStatus.equals("sys_info_check") ||
                    updateStatus.equals("firmware_info_check")
                    ) {
                handler.removeMessages(MSG_REQUEST_TIMEOUT);
                if (upgradeProgress < 24) {
                    upgradeProgress = 24;
                }
                mTvUpgradeResult.setText(resources.getString(R.string.upgrading));
            } else if (updateStatus.equals("sys_info_check failed")) {
                if (upgradeProgress < 30) {
                    upgradeProgress = 30;
                }
                mTvUpgradeResult.setText(resources.getString(R.string.sys_info_check_failed));
                onUpgradeCheckFailed();
            } else if (updateStatus.equals("OTA File Check Failed")) {
                if (upgradeProgress < 30) {
                    upgradeProgress = 30;
                }
                mTvUpgradeResult.setText(resources.getString(R.string.ota_file_check_failed));
                onUpgradeCheckFailed();
            } else if (updateStatus.equals("OTA reboot")) {
                // Floor for the reboot stage; the ticker continues from 168 toward 297 until
                // onUpgradeSuccess sets 300.
                if (upgradeProgress < 168) {
                    upgradeProgress = 168;
                }
                rebootPending = true;
                mTvUpgradeResult.setText(resources.getString(R.string.ota_reboot));
            }
        }
    }

    /**
     * Message codes for the inherited handler, dispatched in handleMessage; onDestroy removes each
     * of them.
     */
    private static final int MSG_START_SELECTION = 1;
    private static final int MSG_CONFIRM_ANSWER = 2;
    private static final int MSG_REQUEST_TIMEOUT = 3;
    private static final int MSG_DEVICE_REFRESHED = 4;
    private static final int MSG_ELECTION_COMPLETED = 5;
    private static final int MSG_STOP_UPGRADE = 6;
    private static final int MSG_STOP_SELECTION = 7;
    private static final int MSG_INSTALL_READY = 8;

    /**
     * Set by startUpgrade; static and public, so the last start time outlives this page instance.
     */
    public static long upgradeStartTime;

    @Override
    public void handleMessage(Message msg) {
        // BaseActivity's own handling runs first for every message, then the codes below.
        super.handleMessage(msg);
        switch (msg.what) {
            // One tick of progress: add one, cap at 297, re-arm for one second; removing first
            // keeps at most one tick queued.
            case MSG_START_SELECTION: {
                upgradeProgress++;
                if (upgradeProgress >= 297) {
                    upgradeProgress = 297;
                }
                handler.removeMessages(MSG_START_SELECTION);
                handler.sendEmptyMessageDelayed(MSG_START_SELECTION, 1000);
                mCircleProgressView.setProgress(upgradeProgress);

                break;
            }
            // Shows the up-to-date hint unless the page is in the recently-upgraded state, whose
            // hint stays; a forced update replaces either text with the device-downloading
            // message.
            case MSG_CONFIRM_ANSWER: {
                handler.removeMessages(MSG_REQUEST_TIMEOUT);
                if (!recentlyUpgraded) {
                    mTvNoNeedUpgrade.setVisibility(View.VISIBLE);
                    mTvNoNeedUpgrade.setText(resources.getString(R.string.firmware_no_need_upgrade));
                }
                hideLoading();
                if (forcedUpdate){
                    mTvNoNeedUpgrade.setText(resources.getString(R.string.device_downloading_ota));
                }
                break;
            }
            case MSG_ELECTION_COMPLETED: {
                handler.removeMessages(MSG_REQUEST_TIMEOUT);
                hideLoading();
                break;
            }

            // The five-minute limit armed by startUpgrade; it is removed on success or a failed
            // check.
            case MSG_STOP_UPGRADE:
                onDownloadFailed();
                break;
            // Keeps calling presenter.startListening every 3 s until startUpgrade removes this
            // message.
            case MSG_STOP_SELECTION:
                handler.removeMessages(MSG_STOP_SELECTION);
                presenter.startListening();
                handler.sendEmptyMessageDelayed(MSG_STOP_SELECTION, 3000);
                break;
            // Enables the button and routes the next start click through presenter.checkDeviceOta.
            case MSG_INSTALL_READY:
                handler.removeMessages(MSG_REQUEST_TIMEOUT);
                mBtnStartFirmUpdate.setEnabled(true);
                readyToInstall = true;
                hideLoading();
                break;

            // Re-reads the cached device; the new-version label is filled from the module version
            // only while empty, so a version shown earlier is kept.
            case MSG_DEVICE_REFRESHED: {
                device = DeviceCache.getDevice();
                if (device != null) {
                    mTvCurFirmVersion.setText(device.cloudDevice.moduleVersion);
                    if (TextUtils.isEmpty(mTvNewFirmVersion.getText().toString())) {
                        showNewVersion(device.cloudDevice.moduleVersion);
                    }
                }
                break;
            }
        }
    }

    /**
     * forcedVersion wins whenever set, so neither onNewVersion nor MSG_DEVICE_REFRESHED can
     * replace the forced version on screen.
     */
    private void showNewVersion(String version) {
        if (TextUtils.isEmpty(forcedVersion)){
            mTvNewFirmVersion.setText(version);
        } else{
            mTvNewFirmVersion.setText(forcedVersion);
        }

    }

    /**
     * Start button checks in order: no network shows a toast and stops; an ended run closes the
     * page; otherwise charging and at least 30 percent battery are required. Example: charging at
     * 29 percent shows the low-battery hint; at 30 it either checks the install with the shown
     * version (readyToInstall) or calls startUpgrade(false).
     */
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_start_firm_update:
                if (!NetworkUtils.isNetworkConnected(activity)) {
                    showToast(resources.getString(R.string.net_error));
                    return;
                }
                // Only a false charging value or the -2 battery sentinel trigger a re-read from
                // RobotDetailActivity; values pushed through setCharging(true) and setBatteryLevel
                // are kept.
                if (!charging) {
                    charging = RobotDetailActivity.getStatus() == 12;
                }
                if (batteryLevel == -2) {
                    batteryLevel = RobotDetailActivity.getBattery();
                }
                if (!upgradeEnded) {
                    if (charging) {
                        if (batteryLevel >= 30) {
                            if (readyToInstall) {
                                // An empty label skips the check and leaves the button enabled.
                                if (!TextUtils.isEmpty(mTvNewFirmVersion.getText().toString())) {
                                    presenter.checkDeviceOta(mTvNewFirmVersion.getText().toString());
                                    mBtnStartFirmUpdate.setEnabled(false);
                                }
                            } else {
                                startUpgrade(false);
                             }
                        } else {
                            showMessage(resources.getString(R.string.firmupdate_battery_low_hint));
                        }
                    } else {
                        showMessage(resources.getString(R.string.firmupdate_not_batterying));
                    }
                } else {
                    closePage();
                }
                break;
            case R.id.title_bar_iv_back:
                onBackPressed();
                break;
        }
    }



    /**
     * While the dialog is showing, hides its close icon and slides the logo along the bar with
     * leftMargin = (barWidth - logoWidth) * fr / 100, e.g. a 600 px bar, 40 px logo and fr 50 give
     * 280. Otherwise it builds and shows a new dialog; that call does not apply fr, so the bar
     * first moves on the following call.
     */
    private void showDownloadProgress(float fr) {
        if (downloadDialog != null && downloadDialog.isShowing()) {
            if (downloadCloseView != null) {
                downloadCloseView.setVisibility(View.GONE);
            }
            if (downloadTitle != null) {
                downloadTitle.setText(resources.getString(R.string.firm_downloading));
            }
            RelativeLayout.LayoutParams rp = (RelativeLayout.LayoutParams) downloadLogo.getLayoutParams();
            rp.leftMargin = (int) ((downloadProgressBar.getWidth() - downloadLogo.getWidth()) * fr / 100);
            downloadLogo.setLayoutParams(rp);
            downloadProgressBar.setProgress((int) fr);
        } else {
            dismissDownloadDialog();
            // Both static flags start false for each newly built dialog.
            downloadAborted = false;
            downloadDismissed = false;
            downloadDialog = new CommonDialog(this);
            View v = App.getLayoutInflater().inflate(R.layout.view_app_download_progress, null);
            downloadTitle = (TextView) v.findViewById(R.id.tv_app_downloading);
            downloadProgressBar = (ProgressBar) v.findViewById(R.id.pro_app_download);
            downloadLogo = (ImageView) v.findViewById(R.id.iv_app_downloading_logo);
            downloadCloseView = (ImageView) v.findViewById(R.id.iv_close_ota_progress);
            downloadDialog.setContentView(v);
            downloadTitle.setText(resources.getString(R.string.firm_downloading));
            // Outside touches cannot close it; only the close icon or a programmatic dismiss do.
            downloadDialog.setCanceledOnTouchOutside(false);
            downloadDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    downloadDismissed = true;
                }
            });
            // Back is consumed: the dialog stays open and only downloadDismissed is set.
            downloadDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        downloadDismissed = true;
                        return true;
                    }
                    return false;
                }
            });
            // The icon is visible when the dialog first appears, hidden by each later progress
            // update and shown again by showDownloadFailed.
            downloadCloseView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissDownloadDialog();
                }
            });
            downloadDialog.show();
        }
    }


    /**
     * Keeps the dialog open in an error state with the close icon visible; views never created are
     * left alone.
     */
    private void showDownloadFailed() {
        if (downloadCloseView != null) {
            downloadCloseView.setVisibility(View.VISIBLE);
        }
        if (downloadTitle != null) {
            downloadTitle.setText(resources.getString(R.string.net_connect_failure));
        }
    }

    public void dismissDownloadDialog() {
        // Does nothing when no dialog exists or it is already closed.
        if (downloadDialog != null && downloadDialog.isShowing()) {
            downloadDialog.dismiss();
        }
    }


    @Override
    public void onBackPressed() {
        // Leaving during an upgrade needs confirmation. Confirming calls presenter.stopOta
        // before the page closes.
        if (upgrading) {
            showExitDialog();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Delivered on the main thread. Status 1 closes the offline dialog, 0 shows it unless an
     * upgrade is running, other values are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void deviceOnlineEventBus(DeviceOnlineEvent deviceOnlineEvent) {
        int onlineStatus = deviceOnlineEvent.getOnlineStatus();
        Logger.d("deviceOnlineEventBus onlineStatus = " + onlineStatus);
        if (onlineStatus == 1) {
            dismissOfflineDialog();
        } else if (onlineStatus == 0) {
            if (!upgrading) {   //非升级中,设备离线时提示
                showOfflineDialog();
            }
        }
    }

    /**
     * Dismisses any earlier prompt first so repeated back presses leave only one; cancel just
     * closes the prompt and the upgrade keeps running.
     */
    private void showExitDialog() {
        if (exitDialog != null) {
            exitDialog.dismiss();
        }
        exitDialog = new CommonDialog(this);
        exitDialog.setMessage(resources.getString(R.string.upgrade_page_exit_message), Gravity.LEFT);
        exitDialog.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                exitDialog.dismiss();
            }
        });
        exitDialog.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (presenter != null) {
                    LogHelper.getInstance().write("mmmmmmmmmmmmmmmmmmmmmmmmmm popupQuitDialog = ");
                    presenter.stopOta();
                }
                closePage();
                exitDialog.dismiss();
            }
        });
        exitDialog.show();
    }

    /**
     * Compares strings lexicographically ignoring case, not numerically: "02.12" and later pass,
     * but "02.9" also passes because '9' sorts after '1', and "2.12" passes because '2' sorts
     * after '0'. DeviceCache must hold a device with a module version.
     */
    public static boolean isSupportedVersion() {
        String version = DeviceCache.getDevice().cloudDevice.moduleVersion;
        return version.compareToIgnoreCase(minUpgradeVersion) >= 0;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_firmware_update;
    }

    /**
     * Clears every queued message and callback on the handler so the ticker, timeout and listening
     * loop cannot reach this page afterwards, then cancels the OTA through the presenter and
     * unregisters from EventBus.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeMessages(MSG_START_SELECTION);
        handler.removeMessages(MSG_CONFIRM_ANSWER);
        handler.removeMessages(MSG_REQUEST_TIMEOUT);
        handler.removeMessages(MSG_DEVICE_REFRESHED);
        handler.removeMessages(MSG_ELECTION_COMPLETED);
        handler.removeMessages(MSG_STOP_UPGRADE);
        handler.removeMessages(MSG_STOP_SELECTION);
        handler.removeMessages(MSG_INSTALL_READY);
        handler.removeCallbacksAndMessages(null);
        presenter.cancelOta();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
