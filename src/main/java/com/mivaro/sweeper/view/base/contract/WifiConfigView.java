package com.mivaro.sweeper.view.base.contract;

import android.graphics.Bitmap;

import com.mivaro.sweeper.qinglian.bean.DeviceEvent;
import com.mivaro.sweeper.qinglian.bean.DeviceBean;
import com.mivaro.sweeper.view.base.BaseView;

import java.util.List;

/**
 * The Wi-Fi setup screens as WifiDevicePresenter sees them. Each screen implements only the calls
 * of its own step, so every call has an empty default.
 */
public interface WifiConfigView extends BaseView {

    /** The QR code that carries the network to the robot. */
    default void showQrCode(Bitmap bitmap) {
    }

    /** The network the phone is connected to. */
    default void showWifi(DeviceEvent deviceEvent) {
    }

    /** The robots that one round of the scan found (may be empty). */
    default void onDeviceListLoaded(List<DeviceBean> deviceList) {
    }

    /** Wi-Fi is off: the screen turns it on. */
    default void fetchDeviceList() {
    }

    default void showDeviceList(List<DeviceBean> deviceBeanList) {
    }

    default void onImageLoaded(Bitmap result) {
    }

    default void onDeviceEvent(DeviceEvent event) {
    }

    default void onDeviceList(List<DeviceBean> list) {
    }
}
