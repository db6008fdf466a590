package com.mivaro.sweeper.bean;

import com.mivaro.sweeper.qinglian.bean.DeviceBean;

/**
 * One row of the robot list: the robot, its last clean info, and whether it announced itself on
 * the LAN (then its video is played over RTSP).
 */
public class DeviceListItemData {

    private DeviceBean deviceBean;
    private CleanInfoItem cleanInfoItem;
    private boolean rtsp;

    public DeviceBean getDeviceBean() {
        return deviceBean;
    }

    public void setDeviceBean(DeviceBean deviceBean) {
        this.deviceBean = deviceBean;
    }

    public CleanInfoItem getCleanInfoItem() {
        return cleanInfoItem;
    }

    public void setCleanInfoItem(CleanInfoItem cleanInfoItem) {
        this.cleanInfoItem = cleanInfoItem;
    }

    public boolean isRtsp() {
        return rtsp;
    }

    public void setRtsp(boolean rtsp) {
        this.rtsp = rtsp;
    }
}
