/*
 * setDevice does all the work. It subscribes to the robot, sends one LOG_TOTALS query and writes
 * the three parts of the answer to the view. onDestroy releases the subscription.
 */
package com.mivaro.sweeper.presenter;

import android.text.TextUtils;

import com.mivaro.sweeper.bean.CommandKey;
import com.mivaro.sweeper.bean.QLRPDataItem;
import com.mivaro.sweeper.device.DeviceBinder;
import com.mivaro.sweeper.presenter.base.BasePresenter;
import com.mivaro.sweeper.qinglian.bean.DeviceBean;
import com.mivaro.sweeper.qinglian.cloud.ResultCallback;
import com.mivaro.sweeper.view.base.contract.CleanRecordView;

/**
 * Asks the robot for the totals of its cleaning logs and shows them on the clean record screen.
 */
public class CleanRecordPresenter extends BasePresenter<CleanRecordView> implements CommandKey {
    private DeviceBean device;
    private DeviceBinder recordSession;

    public CleanRecordPresenter(CleanRecordView view) {
        super(view);
    }

    /**
     * Listens to the robot and asks it for its totals ("area;time;count").
     */
    public void setDevice(DeviceBean device) {
        this.device = device;
        recordSession = new DeviceBinder(device);
        // The answer arrives through this subscription, so subscribing before the query means a
        // listener is in place when it comes.
        recordSession.subscribe(new ResultCallback<String>() {
            @Override
            public void onSuccess(String json) {
                if (TextUtils.isEmpty(json)) {
                    return;
                }
                QLRPDataItem item = view.gson.fromJson(json, QLRPDataItem.class);
                // Only a totals answer with data is read; other reports on the subscription are
                // ignored.
                if (KEY_LOG.equals(item.getKey()) && LOG_TOTALS.equals(item.getCmd()) && item.getData() != null) {
                    String[] totals = item.getData().split(";");
                    // For example, "120;95;7" sets area 120, time 95 and count 7. A shorter answer
                    // changes nothing.
                    if (totals.length >= 3) {
                        view.setCleanArea(totals[0]);
                        view.setCleanTime(totals[1]);
                        view.setCleanCount(totals[2]);
                    }
                }
            }
        });
        recordSession.query(LOG_TOTALS);
    }

    @Override
    public void onDestroy() {
        // setDevice may never have run, which leaves the session null.
        if (recordSession != null) {
            recordSession.release();
        }
    }
}
