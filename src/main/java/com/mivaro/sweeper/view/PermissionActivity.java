/*
 * A permissions page whose skip and continue buttons and the back key all post
 * PermissionPageEvent(true) and then call stopDeviceScan. The presenter is a SimplePresenter, and
 * both scan hooks are empty.
 */
package com.mivaro.sweeper.view;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.mivaro.sweeper.R;
import com.mivaro.sweeper.event.PermissionPageEvent;
import com.mivaro.sweeper.presenter.SimplePresenter;
import com.mivaro.sweeper.view.base.BaseActivity;
import com.mivaro.sweeper.view.base.contract.PermissionView;

import org.greenrobot.eventbus.EventBus;

public class PermissionActivity extends BaseActivity<PermissionView, SimplePresenter>
        implements PermissionView {

    ImageView mBtnPermissionSkip;
    ImageView mBtnPermissionContinue;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_permission;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void startWifiScan() {

    }

    @Override
    protected void stopWifiScan() {

    }

    @Override
    public void initPresenter() {
        presenter = new SimplePresenter(this);
    }

    @Override
    public void onClick(View v) {
        // Skip and continue do the same thing.
        switch (v.getId()) {
            case R.id.btn_permission_skip:
            case R.id.btn_permission_continue:
                EventBus.getDefault().post(new PermissionPageEvent(true));
                stopDeviceScan();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back posts the same event as the buttons, so listeners get it however the page is left.
        super.onBackPressed();
        EventBus.getDefault().post(new PermissionPageEvent(true));
        stopDeviceScan();
    }
}
