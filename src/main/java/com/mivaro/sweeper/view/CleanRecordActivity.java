/*
 * Shows the total cleaning time, area and count for the cached device. Setup passes the device to
 * the presenter and resets the three texts to zero. Values then arrive through setCleanTime,
 * setCleanArea and setCleanCount, which format them with CommonUtils.formatDuration and
 * formatOneDecimal, or show the count unchanged. Clicks on the back icon are wired by
 * CleanRecordActivity_ViewBinding.
 */
package com.mivaro.sweeper.view;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.mivaro.sweeper.R;
import com.mivaro.sweeper.presenter.CleanRecordPresenter;
import com.mivaro.sweeper.qinglian.bean.DeviceBean;
import com.mivaro.sweeper.util.CommonUtils;
import com.mivaro.sweeper.util.DeviceCache;
import com.mivaro.sweeper.view.base.BaseActivity;
import com.mivaro.sweeper.view.base.contract.CleanRecordView;

/**
 * 清扫记录
 */
public class CleanRecordActivity extends BaseActivity<CleanRecordView, CleanRecordPresenter> implements CleanRecordView {

    /**
     * Filled in by CleanRecordActivity_ViewBinding.
     */
    TextView mTvCleanTime;
    TextView mTvCleanArea;
    TextView mTvCleanCount;
    private DeviceBean device;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_clean_record;
    }

    @Override
    protected void startWifiScan() { }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Sets the title, reads the cached device, hands it to the presenter and shows zero for time,
     * area and count.
     */
    @Override
    protected void stopWifiScan() {
        setTitleRes(R.string.clean_record);
        device = DeviceCache.getDevice();
        presenter.setDevice(device);
        // The zeros go through the same formatters as real values.
        setCleanArea("0");
        setCleanTime("0");
        setCleanCount("0");
    }

    @Override
    public void initPresenter() {
        // Unlike CleanLogActivity, the device is set later in stopWifiScan, so the presenter holds
        // no device until then.
        presenter = new CleanRecordPresenter(this);
    }

    @Override
    public void setCleanTime(String time) {
        mTvCleanTime.setText(CommonUtils.formatDuration(time));
    }

    @Override
    public void setCleanArea(String area) {
        mTvCleanArea.setText(CommonUtils.formatOneDecimal(area));
    }

    @Override
    public void setCleanCount(String count) {
        // The count is shown as received, without formatting.
        mTvCleanCount.setText(count);
    }

    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.title_bar_iv_back:
                // Back goes through stopDeviceScan; other ids are ignored.
                stopDeviceScan();
                break;
            default:
                break;
        }
    }
}
