/*
 * Keeps app-wide static state: parallel resource tables matching the product id list, the product
 * list, and the current device. The two setters are synchronized, while the getters read the
 * fields without locking. setProducts may only run on the main thread, and setDevice stores the
 * result of ParcelUtils.deepCopy instead of the caller's object.
 */
package com.mivaro.sweeper.util;

import android.os.Looper;

import com.mivaro.sweeper.R;
import com.mivaro.sweeper.qinglian.AppConfig;
import com.mivaro.sweeper.qinglian.bean.DeviceBean;
import com.mivaro.sweeper.qinglian.bean.ProductBean;

import java.util.ArrayList;

/**
 * 设备缓存类.
 */
public class DeviceCache {
    /**
     * Each id array has two entries; the resource tables below put the "_zh" variant at index 0
     * and the other at index 1, in the same order.
     */
    public static int[] productIdsZh = {
             1003031338,
             1007812638,
    };

    public static int[] productIdsEn = {
            1004965315,
            1004965316,
    };

    /**
     * Chosen once at class initialization from AppConfig.testEnvironment; a later change to that
     * flag does not change this reference.
     */
    public static int[] productIds = AppConfig.testEnvironment ? productIdsZh :productIdsEn;

    /**
     * Indexed the same way as productIds, so a product's position selects its background and icons
     * in every table.
     */
    public static int[] deviceSelectBg = {
            R.drawable.device_select_item_bg_zh,
            R.drawable.device_select_item_bg
    };

    public static int[] enableIcons = {
            R.mipmap.ic_gcrobot_item_icon_enable_zh,
            R.mipmap.ic_gcrobot_item_icon_enable
    };
    public static int[] disableIcons = {
            R.mipmap.ic_gcrobot_item_icon_disable_zh,
            R.mipmap.ic_gcrobot_item_icon_disable,
    };

    public static int[] pressPowerIcons = {
            R.mipmap.ic_press_power_zh,
            R.mipmap.ic_press_power,
    };

    public static int[] connectWifiIcons = {
            R.mipmap.ic_connet_wifi_zh,
            R.mipmap.ic_connet_wifi,
    };

    public static int[] scanQrIcons = {
            R.mipmap.ic_scan_qrcode_zh,
            R.mipmap.ic_scan_qrcode,
    };

    public static int[] addSuccessIcons = {
            R.mipmap.ic_device_add_success_zh,
            R.mipmap.ic_device_add_success,
    };

    public static int[] configFailureIcons = {
            R.mipmap.ic_wifi_config_failure_zh,
            R.mipmap.ic_wifi_config_failure,
    };



    /**
     * Stays null until setProducts receives a non-null list.
     */
    private static ArrayList<ProductBean> products;

    private static DeviceBean device;

    /**
     * 设置产品缓存.
     * @param products 产品集合
     * @throws IllegalArgumentException 在非主线程中调用
     */
    public static synchronized void setProducts(ArrayList<ProductBean> products) {
        // Any thread other than the main looper's thread gets an IllegalArgumentException.
        if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
            throw new IllegalArgumentException("在非主线程操作");
        }
        // A null argument is ignored and the previous list kept; a non-null list is stored by
        // reference.
        if (products != null) {
            DeviceCache.products = products;
        }
    }

    /**
     * 获取产品缓存.
     * @return 产品集合
     */
    public static ArrayList<ProductBean> getProducts() {
        return DeviceCache.products;
    }


    /**
     * 设置当前设备缓存.
     * @param deviceBean 设备
     */
    public static synchronized void setDevice(DeviceBean deviceBean) {
        // Stores the result of ParcelUtils.deepCopy rather than the caller's reference.
        device = (DeviceBean) ParcelUtils.deepCopy(deviceBean);
    }

    /**
     * 获取当前设备缓存.
     * @return 设备
     */
    public static DeviceBean getDevice() {
        // Returns the cached instance itself, so every caller shares it.
        return device;
    }

}
