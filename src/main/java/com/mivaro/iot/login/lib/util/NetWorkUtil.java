/*
 * Answers network questions through ConnectivityManager: whether any network is connected, and the
 * device's IPv4 address, read from WifiManager on Wi-Fi and from DeviceUtils.getIp otherwise.
 * convertHttp prefixes a scheme to bare addresses.
 */
package com.mivaro.iot.login.lib.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

/**
 * 网络状态
 */
public class NetWorkUtil {

    public static boolean isNetworkConnected(Context context) {
        // A null context reads as offline instead of throwing.
        if (context == null) {
            return false;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * 当前网络的 IPv4 地址：WiFi 时取 WiFi 的地址，否则取本机第一个非回环地址
     */
    public static String getIPAddress(Context context) {
        // The context must not be null here; unlike isNetworkConnected there is no guard.
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI) {
            WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifi == null ? null : wifi.getConnectionInfo();
            // A Wi-Fi address of 0 means none is assigned yet, so control falls through to the
            // interface scan.
            if (wifiInfo != null && wifiInfo.getIpAddress() != 0) {
                int ip = wifiInfo.getIpAddress();
                return (ip & 0xFF) + "." + (ip >> 8 & 0xFF) + "." + (ip >> 16 & 0xFF) + "." + (ip >> 24 & 0xFF);
            }
        }
        return DeviceUtils.getIp();
    }

    /**
     * 没有协议的地址补上 http://，其余原样返回
     */
    public static String convertHttp(String url) {
        if (TextUtils.isEmpty(url) || url.contains("://")) {
            return url;
        }
        return "http://" + url;
    }
}
