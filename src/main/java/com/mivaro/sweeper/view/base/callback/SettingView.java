package com.mivaro.sweeper.view.base.callback;

import com.mivaro.sweeper.view.base.BaseView;

/**
 * The robot settings screen: the robot's answers about its two switches.
 */
public interface SettingView extends BaseView {

    /** The do-not-disturb switch: the robot's voice mode, "1" prompts on (switch off), "0" quiet. */
    void onPushSwitchResult(String arg);

    /** The clean-on-start switch: "1" on, "0" off. */
    void onAlarmSwitchResult(String arg);
}
