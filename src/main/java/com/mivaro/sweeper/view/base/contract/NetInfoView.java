package com.mivaro.sweeper.view.base.contract;

import com.mivaro.sweeper.view.base.BaseView;

/**
 * The robot network info screen.
 */
public interface NetInfoView extends BaseView {

    /** Field infoIndex of the robot's NET_INFO (0 SSID, 1 IP, 2 MAC). */
    void showInfo(int infoIndex, String infoValue);
}
