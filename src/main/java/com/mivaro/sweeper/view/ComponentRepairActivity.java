/*
 * Opens a DeviceBinder on the cached robot in initData, subscribes to its string messages, then
 * sends a PARTS query. The answer comes back through the subscription, is parsed with gson and
 * written into the three labels. The binder lives as long as the page and is released in
 * onDestroy. The callback writes to labels found in initView, so initView has to run before
 * initData.
 */
package com.mivaro.sweeper.view;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.mivaro.sweeper.R;
import com.mivaro.sweeper.bean.CommandKey;
import com.mivaro.sweeper.bean.QLRPDataItem;
import com.mivaro.sweeper.device.DeviceBinder;
import com.mivaro.sweeper.presenter.base.BasePresenter;
import com.mivaro.sweeper.qinglian.cloud.ResultCallback;
import com.mivaro.sweeper.util.DeviceCache;
import com.mivaro.sweeper.view.base.BaseActivity;
import com.mivaro.sweeper.view.base.BaseView;

/**
 * The component upkeep page of the robot settings (row 4): the life left of the side brush, the
 * main brush and the filter, in percent, as the robot's PARTS report has them.
 */
public class ComponentRepairActivity extends BaseActivity<BaseView, BasePresenter<BaseView>> {

    /**
     * Created in initData and released in onDestroy; the callback depends on it staying subscribed
     * until then.
     */
    private DeviceBinder deviceBinder;
    private TextView mTvSideBrush;
    private TextView mTvMainBrush;
    private TextView mTvFilter;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_component_repair;
    }

    @Override
    protected void initView() {
        setTitleRes(R.string.setting_component_title);
        mIvBack.setOnClickListener(this);
        mTvSideBrush = findViewById(R.id.tv_side_brush_life);
        mTvMainBrush = findViewById(R.id.tv_main_brush_life);
        mTvFilter = findViewById(R.id.tv_filter_life);
    }

    @Override
    protected void initData() {
        deviceBinder = new DeviceBinder(DeviceCache.getDevice());
        // The subscription is set up before the query below, so the listener is in place when the
        // reply comes.
        deviceBinder.subscribe(new ResultCallback<String>() {
            @Override
            public void onSuccess(String s) {
                // Empty or null messages are dropped before gson sees them.
                if (TextUtils.isEmpty(s)) {
                    return;
                }
                QLRPDataItem msg = gson.fromJson(s, QLRPDataItem.class);
                // Other messages on the same subscription, with another key or command, leave the
                // labels unchanged.
                if (CommandKey.KEY_STATUS.equals(msg.getKey()) && CommandKey.PARTS.equals(msg.getCmd())) {
                    // Data holds three percentages split by semicolons: side brush first, then
                    // main brush, then filter; "80;65;90" shows 80%, 65% and 90%.
                    String[] splits = msg.getData().split(";");
                    mTvSideBrush.setText(splits[0] + "%");
                    mTvMainBrush.setText(splits[1] + "%");
                    mTvFilter.setText(splits[2] + "%");
                }
            }
        });
        deviceBinder.query(CommandKey.PARTS);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.title_bar_iv_back) {
            closePage();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the subscription opened in initData.
        deviceBinder.release();
    }
}
