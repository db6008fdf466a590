/*
 * Binds DetailSettingActivity's views from the source view and sends clicks on the delete button
 * and back arrow to onViewClicked; unbind clears the same fields and listeners.
 */
package com.mivaro.sweeper.view;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mivaro.sweeper.R;
import com.mivaro.sweeper.view.base.BaseActivity_ViewBinding;

public class DetailSettingActivity_ViewBinding extends BaseActivity_ViewBinding {
    /**
     * Set in the constructor and nulled by unbind, which marks the binding as cleared.
     */
    private DetailSettingActivity target;

    public DetailSettingActivity_ViewBinding(DetailSettingActivity target, View source) {
        super(target, source);

        this.target = target;

        // Each required lookup throws when the id is missing from source or the view has another
        // type, so the layout must contain all of these views.
        target.mTitleBarBack = Utils.findRequiredViewAsType(source, R.id.title_bar_back, "field 'mTitleBarBack'", TextView.class);
        target.mRecDetailSetting = Utils.findRequiredViewAsType(source, R.id.rec_detail_setting, "field 'mRecDetailSetting'", RecyclerView.class);
        View view;
        view = Utils.findRequiredView(source, R.id.btn_delete_device, "field 'mBtnDeleteDevice' and method 'onViewClicked'");
        target.mBtnDeleteDevice = Utils.castView(view, R.id.btn_delete_device, "field 'mBtnDeleteDevice'", Button.class);
        // The clicked views are kept so unbind can detach their listeners after the target's
        // fields are nulled.
        deleteDeviceView = view;
        // DebouncingOnClickListener drops rapid repeat taps before they reach onViewClicked.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.title_bar_iv_back, "method 'onViewClicked'");
        backView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    public void unbind() {
        DetailSettingActivity target = this.target;
        // A second unbind throws instead of clearing twice.
        if(target == null)throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTitleBarBack = null;
        target.mRecDetailSetting = null;
        target.mBtnDeleteDevice = null;

        deleteDeviceView.setOnClickListener(null);
        deleteDeviceView = null;
        backView.setOnClickListener(null);
        backView = null;

        super.unbind();
    }

    private View deleteDeviceView;
    private View backView;
}
