package com.mivaro.sweeper.view.base.views;

import com.mivaro.sweeper.view.base.BaseView;

/**
 * The firmware update screen as FirmwarePresenter sees it. Further answers come as messages: 2 no
 * new firmware, 4 the device record refreshed, 5 the check is over, 8 a firmware ready to fetch
 * and install, 26212 no network.
 */
public interface FirmwareView extends BaseView {

    /** An OTA_STATE of the robot ("OTA start", "sys_info_check", "OTA reboot", ...). */
    void onOtaStatus(String updateStatus);

    void setBatteryLevel(int percent);

    void setCharging(boolean charging);

    void onNewVersion(String version, boolean autoDownload);

    /** The new firmware's description, JSON {"cn","en"}. */
    void showUpgradeDesc(String updateDesc);

    void setStartButtonEnabled(boolean enabled);

    /** Download progress in percent. */
    void onDownloadProgress(float progress);

    void dismissDownloadDialog();

    void onUpgradeSuccess();

    void onDownloadFailed();

    /** The upgrade has started. */
    void fetchDeviceList();

    /** The user asks for the upgrade to start. */
    void onStartRequested();
}
