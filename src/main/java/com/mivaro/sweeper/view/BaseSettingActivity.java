/*
 * Fills four labels once, in initView, from the device DeviceCache holds at that moment, so a
 * later change of device is not shown until the page is built again; the only tap handled is the
 * title-bar back arrow, which closes the page.
 */
package com.mivaro.sweeper.view;

import android.view.View;
import android.widget.TextView;

import com.mivaro.sweeper.R;
import com.mivaro.sweeper.presenter.base.BasePresenter;
import com.mivaro.sweeper.qinglian.bean.DeviceBean;
import com.mivaro.sweeper.util.DeviceCache;
import com.mivaro.sweeper.view.base.BaseActivity;
import com.mivaro.sweeper.view.base.BaseView;

/**
 * The basic settings page of the robot settings (row 0): the selected robot's name, model, MAC
 * address and firmware version.
 */
public class BaseSettingActivity extends BaseActivity<BaseView, BasePresenter<BaseView>> {

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_base_setting;
    }

    @Override
    protected void initView() {
        setTitleRes(R.string.setting_base_title);
        mIvBack.setOnClickListener(this);
        // DeviceCache must hold a device with its cloudDevice set before this page opens, since
        // both are read here with no null check.
        DeviceBean device = DeviceCache.getDevice();
        ((TextView) findViewById(R.id.tv_robot_name)).setText(device.displayName);
        ((TextView) findViewById(R.id.tv_robot_model)).setText(device.productName);
        ((TextView) findViewById(R.id.tv_robot_mac)).setText(device.deviceMac);
        ((TextView) findViewById(R.id.tv_robot_version)).setText(device.cloudDevice.moduleVersion);
    }

    @Override
    public void onClick(View view) {
        // Only the back arrow is given this listener in this class; any other id reaching here
        // does nothing.
        if (view.getId() == R.id.title_bar_iv_back) {
            closePage();
        }
    }
}
