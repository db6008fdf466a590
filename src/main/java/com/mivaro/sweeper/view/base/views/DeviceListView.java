package com.mivaro.sweeper.view.base.views;

import com.mivaro.sweeper.bean.CleanInfoItem;
import com.mivaro.sweeper.qinglian.bean.DeviceBean;
import com.mivaro.sweeper.view.base.BaseView;

import java.util.ArrayList;

/**
 * The robot list screen as DeviceListPresenter sees it.
 */
public interface DeviceListView extends BaseView {

    void updateDeviceList(ArrayList<DeviceBean> deviceBeans);

    /** The clean info of the robot at this position of the list. */
    void updateDeviceListCleanInfo(int listPosition, CleanInfoItem cleanInfoData);
}
