/*
 * Wraps the system WifiManager behind one lazily created instance and exposes enable checks,
 * scanning, the current connection, saved networks and two ways of classifying security.
 * parseSecurityType maps a scan result's capabilities string to a name in securityTypes.
 * getSecurityType returns a number from 0 to 3 for a saved configuration, where 2 means WPA_PSK
 * and 3 means WPA_EAP or IEEE8021X, while securityTypes[3] is "WPA2".
 */
package com.mivaro.sweeper.util;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.orhanobut.logger.Logger;
import com.mivaro.sweeper.App;

import java.util.List;

/**
 * WIFI管理器帮助类.
 */
public class WifiHelper {
    private WifiManager wifiManager;

    private static WifiHelper instance;

    /**
     * parseSecurityType returns only these four names, by index.
     */
    public static String[] securityTypes = {
            "OPEN", "WEP", "WPA", "WPA2"
    };

    /**
     * 构造方法.
     *
     * @param wifiManager WIFI管理器
     */
    private WifiHelper(WifiManager wifiManager) {
        this.wifiManager = wifiManager;
    }

    /**
     * 单例.
     *
     * @return WifiHelper的实例
     */
    public static WifiHelper getInstance() {
        // Created on the first call and reused afterwards.
        if (instance == null) {
            // Uses the application context, so the cached WifiManager is not tied to a
            // shorter-lived context.
            Context context = App.getAppContext().getApplicationContext();
            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            instance = new WifiHelper(wifiManager);
        }
        return instance;
    }

    /**
     * WIFI是否已打开.
     *
     * @return 打开为true，关闭为false
     */
    public boolean isWifiEnabled() {
        return wifiManager.isWifiEnabled();
    }

    /**
     * 开始扫描WIFI.
     */
    public void startScan() {
        wifiManager.startScan();
    }

    /**
     * 获取扫描结果.
     *
     * @return 扫描结果结合
     */
    public List<ScanResult> getScanResults() {
        // Returns the system's list as is, from the most recent scan.
        return wifiManager.getScanResults();
    }

    /**
     * 获取当前连接的Wifi.
     *
     * @return WIFI信息
     */
    public WifiInfo getConnectionInfo() {
        try {
            // Any exception becomes null, so callers must handle null.
            return wifiManager.getConnectionInfo();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 获取已经保存密码的wifi.
     *
     * @return WIFI信息
     */
    public List<WifiConfiguration> getConfiguredNetworks() {
        try {
            List<WifiConfiguration> list = wifiManager.getConfiguredNetworks();
            // If the system returns null, this loop throws, and the catch turns that into a null
            // result.
            for (WifiConfiguration w : list) {
                Logger.d("list.SSID= " +w.SSID + " list.BSSID = " +w.BSSID );
            }
            return list;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

    }

    /**
     * 启用WIFI.
     */
    public void enableWifi() {
        // Asks the system to enable Wi-Fi only when it is currently off.
        if (!isWifiEnabled()) {
            wifiManager.setWifiEnabled(true);
        }
    }

    /**
     * 解析安全类型.
     *
     * @param capabilities 安全类型
     * @return 安全类型名称
     */
    public String parseSecurityType(String capabilities) {
        // The order matters: "WPA2" contains "WPA", so it is tested first;
        // "[WPA-PSK-CCMP][WPA2-PSK-CCMP]" gives "WPA2", and WEP is tested before plain WPA.
        if (capabilities.contains("WPA2")) {
            return securityTypes[3];
        } else if (capabilities.contains("WEP")) {
            return securityTypes[1];
        } else if (capabilities.contains("WPA")) {
            return securityTypes[2];
        } else {
            return securityTypes[0];
        }
    }

    /**
     * 获取安全类型.
     *
     * @param config WIFI配置信息
     * @return 安全类型数字表示
     */
    public static int getSecurityType(WifiConfiguration config) {
        // PSK wins even if EAP is also allowed; a non-null first WEP key gives 1, and anything
        // else is treated as open, 0.
        if (config.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_PSK)) {
            return 2;
        } else if (config.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_EAP)
                || config.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.IEEE8021X)) {
            return 3;
        } else {
            if (config.wepKeys[0] != null) {
                return 1;
            }
        }
        return 0;
    }


}
