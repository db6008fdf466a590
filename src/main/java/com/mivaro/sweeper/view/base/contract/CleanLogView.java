package com.mivaro.sweeper.view.base.contract;

import com.mivaro.sweeper.bean.CleanLogItem;
import com.mivaro.sweeper.view.base.BaseView;

import java.util.List;

/**
 * The cleaning log screen as CleanLogPresenter sees it. A page with no logs comes as message 2.
 */
public interface CleanLogView extends BaseView {

    /** How many logs the robot holds. */
    void setTotalCount(String totalCount);

    /** One page of logs. */
    void renderLogs(List<CleanLogItem> logs);

    /** All logs together: area (m2), time (s) and count. */
    void showTotalArea(String totalArea);

    void showTotalTime(String totalTime);

    void showTotalCount(String totalCount);

    /** The robot has deleted all its logs. */
    void fetchDeviceList();
}
