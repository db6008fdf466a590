/*
 * Finds the voice screen's views by id, assigns them to the activity fields, and routes clicks on
 * the voice switch and the back button to onViewClicked through debouncing click listeners, which
 * drop rapid repeat clicks. The clickable views are kept so unbind can remove their listeners and
 * clear every field.
 */
package com.mivaro.sweeper.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mivaro.sweeper.R;
import com.mivaro.sweeper.view.base.BaseActivity_ViewBinding;

public class VoiceSettingActivity_ViewBinding extends BaseActivity_ViewBinding {
    private VoiceSettingActivity target;

    private View voiceSwitchView;
    private View backView;

    public VoiceSettingActivity_ViewBinding(VoiceSettingActivity target, View source) {
        super(target, source);

        this.target = target;

        target.ivDeviceUpgradeDot = Utils.findRequiredViewAsType(source, R.id.iv_device_upgrade_dot, "field 'ivDeviceUpgradeDot'", ImageView.class);
        target.textView = Utils.findRequiredViewAsType(source, R.id.textView, "field 'textView'", TextView.class);
        View view;
        // The switch view serves both as the mVoiceSwitch field and as a click source, so it is
        // found once, cast for the field and kept for unbind.
        view = Utils.findRequiredView(source, R.id.sw_open_voice, "field 'mVoiceSwitch' and method 'onViewClicked'");
        target.mVoiceSwitch = Utils.castView(view, R.id.sw_open_voice, "field 'mVoiceSwitch'", Switch.class);
        voiceSwitchView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // The back button is not stored in the activity; only its listener is bound.
        view = Utils.findRequiredView(source, R.id.title_bar_iv_back, "method 'onViewClicked'");
        backView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    public void unbind() {
        VoiceSettingActivity target = this.target;
        // Unbinding twice throws, because target is cleared on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivDeviceUpgradeDot = null;
        target.textView = null;
        target.mVoiceSwitch = null;

        // Removes the click listeners so the views no longer call into the destroyed activity.
        voiceSwitchView.setOnClickListener(null);
        voiceSwitchView = null;
        backView.setOnClickListener(null);
        backView = null;

        super.unbind();
    }
}
