/*
 * Turns the robot's schedule reports into ClockInfoItem lists for the view, and sends the robot
 * whole lists. setDevice must run first, because every other method uses the binder it creates,
 * and destroy releases that binder. start subscribes once, and both reports and answers arrive
 * through that subscription. The updating flag links a send to its answer: it is set before the
 * send and cleared by the first KEY_CONTROL answer or failure, so a control answer with no save
 * pending is ignored.
 */
package com.mivaro.sweeper.presenter;

import android.text.TextUtils;

import com.mivaro.sweeper.bean.ClockInfoItem;
import com.mivaro.sweeper.bean.ClockInfoItemListForUpdate;
import com.mivaro.sweeper.bean.CommandKey;
import com.mivaro.sweeper.bean.QLRPDataItem;
import com.mivaro.sweeper.device.DeviceBinder;
import com.mivaro.sweeper.presenter.base.BasePresenter;
import com.mivaro.sweeper.qinglian.bean.DeviceBean;
import com.mivaro.sweeper.qinglian.cloud.ResultCallback;
import com.mivaro.sweeper.util.CleanClockUtils;
import com.mivaro.sweeper.util.LogHelper;
import com.mivaro.sweeper.view.base.contract.CleanClockView;

import java.util.ArrayList;
import java.util.List;

/**
 * Presenter of a robot's cleaning schedules: asks the robot for them (it reports CLOCK_INFO under
 * KEY_STATUS, also after every change) and sends it a new list (CLOCK_INFO under KEY_CONTROL,
 * which it answers under KEY_CONTROL once stored).
 */
public class CleanClockPresenter extends BasePresenter<CleanClockView> implements CommandKey {

    private DeviceBinder deviceBinder;
    /** A list was sent and its answer is awaited. */
    private boolean updating;

    public CleanClockPresenter(CleanClockView view) {
        super(view);
    }

    public void setDevice(DeviceBean device) {
        deviceBinder = new DeviceBinder(device);
    }

    @Override
    public void start() {
        deviceBinder.subscribe(new ResultCallback<String>() {
            @Override
            public void onSuccess(String s) {
                // Empty payloads carry no report and are dropped before parsing.
                if (TextUtils.isEmpty(s)) {
                    return;
                }
                QLRPDataItem msg = CleanClockView.gson.fromJson(s, QLRPDataItem.class);
                // Reports for other commands on the same subscription are skipped, so only
                // schedules go past this point.
                if (!CLOCK_INFO.equals(msg.getCmd())) {
                    return;
                }
                if (KEY_STATUS.equals(msg.getKey())) {
                    LogHelper.getInstance().log("CleanClockPresenter clock info = " + msg.getData());
                    List<ClockInfoItem> clockList = parseClockList(msg.getData());
                    // For each status report, message 26213 is posted to the view's handler first,
                    // then the parsed list is handed over, then the device list is refreshed.
                    view.sendMessage(26213, null);
                    view.updateClockList(clockList);
                    view.fetchDeviceList();
                } else if (KEY_CONTROL.equals(msg.getKey()) && updating) {
                    updating = false;
                    view.onClockUpdated();
                }
            }

            @Override
            public void onFailure(int code, String message) {
                // A failure while a save is pending ends the wait through onError. Any other
                // failure posts message 26212 and refreshes the device list.
                if (updating) {
                    updating = false;
                    view.onError(message);
                } else {
                    view.sendMessage(26212, null);
                    view.fetchDeviceList();
                }
            }
        });
    }

    public void requestClockList() {
        deviceBinder.query(CLOCK_INFO);
    }

    /** Sends the robot the whole list, as ClockInfoItemListForUpdate JSON. */
    public void updateClockInfo(String json) {
        // The flag is set before the send, so the answer always finds it set.
        updating = true;
        deviceBinder.send(CLOCK_INFO, json);
    }

    /**
     * Returns an empty list, never null, when the JSON or its item list is missing. Otherwise it
     * copies each item's fields in order, and the time string goes through
     * CleanClockUtils.parseTimeToday.
     */
    private static List<ClockInfoItem> parseClockList(String json) {
        List<ClockInfoItem> clockList = new ArrayList<>();
        ClockInfoItemListForUpdate info = CleanClockView.gson.fromJson(json, ClockInfoItemListForUpdate.class);
        if (info == null || info.getClockInfoItemList() == null) {
            return clockList;
        }
        for (ClockInfoItemListForUpdate.ClockInfoItemForUpdate item : info.getClockInfoItemList()) {
            ClockInfoItem clockInfoItem = new ClockInfoItem();
            clockInfoItem.setId(item.getId());
            clockInfoItem.setMode(item.getMode());
            clockInfoItem.setRepeat(item.getRepeat());
            clockInfoItem.setStatus(item.isStatusOn());
            clockInfoItem.setTime(CleanClockUtils.parseTimeToday(item.getTime()));
            clockList.add(clockInfoItem);
        }
        return clockList;
    }

    @Override
    public void destroy() {
        // The binder is released before the base destroy, which only runs onDetach.
        deviceBinder.release();
        super.destroy();
    }
}
