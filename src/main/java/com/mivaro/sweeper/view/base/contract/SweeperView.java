package com.mivaro.sweeper.view.base.contract;

import com.mivaro.sweeper.view.base.BaseView;

/**
 * The robot dashboard as SweeperPresenter sees it: each report of the robot, as the robot sent it.
 */
public interface SweeperView extends BaseView {

    /** The robot's status code (CLEAN_INFO/ALL_INFO field 0). */
    void updateRobotStatus(int status);

    void updateCleanArea(String area);

    void updateCleanTime(String time);

    void updateBattery(String battery);

    /** "ssid;ip;mac" (NET_INFO, or ALL_INFO fields 4 to 6). */
    void onDeviceAddress(String address);

    /** The suction mode, "0" to "2" (ALL_INFO field 7). */
    void onBlowerMode(String mode);

    /** The robot's error codes, ';'-separated, "-1" for none (MSG, or ALL_INFO field 9). */
    void onRobotError(String errors);

    /** RTMP_PARAM "host;authKey;rtspPort". */
    void updatePlayUrl(String params);

    /** The live map, decoded from its Base64 packets (ISO-8859-1 text of the map bytes). */
    void onMapData(String data);
}
