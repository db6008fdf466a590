package com.mivaro.sweeper.view.base.contract;

import com.mivaro.sweeper.bean.ClockInfoItem;
import com.mivaro.sweeper.view.base.BaseView;

import java.util.List;

/**
 * A screen of a robot's cleaning schedules. Messages the presenter sends it: 26213 the list came
 * (content shown), 26212 it could not be asked for (no-network view).
 */
public interface CleanClockView extends BaseView {

    /** The robot's schedules. */
    void updateClockList(List<ClockInfoItem> clockInfoList);

    /** A list request is over (the refresh stops). */
    void fetchDeviceList();

    /** The schedules could not be saved. */
    void onError(String msg);

    /** The robot took the schedules sent. */
    void onClockUpdated();
}
