package com.mivaro.sweeper.view.base.contract;

import com.mivaro.sweeper.view.base.BaseView;

/**
 * The clean record screen as CleanRecordPresenter sees it: the robot's cleaning totals.
 */
public interface CleanRecordView extends BaseView {

    /** Cleaning time of all logs, s. */
    void setCleanTime(String time);

    /** Cleaned area of all logs, m2. */
    void setCleanArea(String area);

    void setCleanCount(String count);
}
