package com.mivaro.sweeper.view.base.contract;

import com.mivaro.sweeper.view.base.BaseView;

/**
 * The voice prompt screen.
 */
public interface IVoiceSettingView extends BaseView {

    /** The robot's voice mode: "1" prompts on, "0" quiet. */
    void onVoiceSettingResult(String res);
}
