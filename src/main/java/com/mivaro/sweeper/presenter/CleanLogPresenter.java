/*
 * start subscribes to the robot's reports and routes them by key and command. Under KEY_LOG, the
 * count, the totals and a page of logs go to the view. Under KEY_CONTROL, the answer to a delete
 * makes the view refresh its device list. The request methods only send queries, and their results
 * come back through that subscription, not as return values. setDevice must run first, and release
 * ends the subscription.
 */
package com.mivaro.sweeper.presenter;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.orhanobut.logger.Logger;
import com.mivaro.sweeper.bean.CleanLogItem;
import com.mivaro.sweeper.bean.CommandKey;
import com.mivaro.sweeper.bean.QLRPDataItem;
import com.mivaro.sweeper.device.DeviceBinder;
import com.mivaro.sweeper.presenter.base.BasePresenter;
import com.mivaro.sweeper.qinglian.bean.DeviceBean;
import com.mivaro.sweeper.qinglian.cloud.ResultCallback;
import com.mivaro.sweeper.view.base.contract.CleanLogView;

import java.util.List;

/**
 * Asks the robot for its cleaning logs (count, totals, pages "start;end") and deletes them all;
 * its reports go to the log screen, a page without logs as message 2.
 */
public class CleanLogPresenter extends BasePresenter<CleanLogView> implements CommandKey {
    private DeviceBean device;
    /**
     * Subscription and command channel to the robot, created by setDevice.
     */
    private DeviceBinder logSession;

    public CleanLogPresenter(CleanLogView view) {
        super(view);
    }

    /**
     * Must run before any other method, since it creates the session they all use.
     */
    public void setDevice(DeviceBean device) {
        this.device = device;
        logSession = new DeviceBinder(device);
    }

    /**
     * Listens to the robot's log reports.
     */
    @Override
    public void start() {
        logSession.subscribe(new ResultCallback<String>() {
            @Override
            public void onSuccess(String json) {
                if (TextUtils.isEmpty(json)) {
                    return;
                }
                QLRPDataItem item = view.gson.fromJson(json, QLRPDataItem.class);
                // Missing data becomes "", so the split and isEmpty below can work on it.
                String data = item.getData() == null ? "" : item.getData();
                if (KEY_LOG.equals(item.getKey())) {
                    if (LOG_COUNT.equals(item.getCmd())) {
                        view.setTotalCount(data);
                    } else if (LOG_TOTALS.equals(item.getCmd())) {
                        // Totals arrive as "area;time;count": "120;95;7" shows area 120, time 95
                        // and count 7. An answer with fewer than three parts is ignored.
                        String[] totals = data.split(";");
                        if (totals.length >= 3) {
                            view.showTotalArea(totals[0]);
                            view.showTotalTime(totals[1]);
                            view.showTotalCount(totals[2]);
                        }
                    } else if (LOG_LIST.equals(item.getCmd())) {
                        // Stays null when the data is empty, so an empty string and an empty JSON
                        // array both end as message 2.
                        List<CleanLogItem> logs = null;
                        if (!TextUtils.isEmpty(data)) {
                            logs = view.gson.fromJson(data, new TypeToken<List<CleanLogItem>>() {
                            }.getType());
                        }
                        if (logs == null || logs.isEmpty()) {
                            // Goes through BasePresenter.sendMessage, which drops the message when
                            // the view is null.
                            sendMessage(2, "");
                        } else {
                            view.renderLogs(logs);
                        }
                    }
                } else if (KEY_CONTROL.equals(item.getKey()) && LOG_DELETE.equals(item.getCmd())) {
                    // Once the robot confirms the delete, the view is told to refresh; the
                    // presenter keeps no logs of its own.
                    view.fetchDeviceList();
                }
            }

            // Failures reach this method through ResultCallback.onFailure and are only logged, so
            // the view gets no notice.
            @Override
            public void onError(int code, String message) {
                Logger.d("CleanLogPresenter onError code = " + code + " message = " + message);
            }
        });
    }

    public void requestLogCount() {
        logSession.query(LOG_COUNT);
    }

    public void requestCleanTotals() {
        logSession.query(LOG_TOTALS);
    }

    /**
     * range is "start;end", e.g. "20;40" for the second page of 20.
     */
    public void requestLogs(String range) {
        // The range string goes to the robot unchanged, as the query's argument.
        logSession.query(LOG_LIST, range);
    }

    public void deleteAllLogs() {
        logSession.send(LOG_DELETE, "");
    }

    @Override
    public void release() {
        // Ends the subscription. This presenter does not override destroy, so the screen must call
        // release.
        logSession.release();
    }
}
