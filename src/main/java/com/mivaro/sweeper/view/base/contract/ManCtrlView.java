package com.mivaro.sweeper.view.base.contract;

import com.mivaro.sweeper.view.base.BaseView;

/**
 * The manual-drive screen as ManCtrlPresenter sees it: each report of the robot, as the robot
 * sent it.
 */
public interface ManCtrlView extends BaseView {

    /** The robot's status code (ALL_INFO field 0); anything but "14" ends manual drive. */
    void onExitCode(String status);

    /** "ssid;ip;mac" (ALL_INFO fields 4 to 6). */
    void onDeviceInfo(String info);

    /** RTMP_PARAM "host;authKey;rtspPort". */
    void onRtmpUrl(String params);

    /** The manual-drive suction, "-1" (off) to "2" (ALL_INFO field 8). */
    void onBlowerState(String state);

    /** The live map, decoded from its Base64 packets (ISO-8859-1 text of the map bytes). */
    void onMapData(String data);

    /** SPIRAL_STATUS: FixPointStatusValue.FIX_POINT_ING while a spot clean runs. */
    void onFixPointStatus(String status);
}
