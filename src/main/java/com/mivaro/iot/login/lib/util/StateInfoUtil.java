/*
 * Collects values for analytics reports: fixed codes for app type, system type and event kinds,
 * plus getters for time, device model, ids, version, channel, network, position, IP and Wi-Fi
 * details. Most getters delegate to DeviceUtils, CommonUtils, NetWorkUtil and DateUtil. Free-text
 * values such as the model and the position go through getUTF8XMLString, which URL-encodes them.
 * Each getter is independent and needs no prior setup.
 */
package com.mivaro.iot.login.lib.util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import com.mivaro.iot.login.lib.helper.SuningIOTLoginFacade;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 分析sdk信息上报的工具类
 */
public class StateInfoUtil {

    private static final String TAG = "StateInfoUtil";

    public static final String appType = "2";  // 渠道类型

    public static final String sysType = "1";   //1：安卓，2：IOS

    /**
     * Event kind codes, numbered 1 to 6 and sent as strings.
     */
    public static final String appStartNum = "1";   //APP 用户访问次数
    public static final String appLoginNum = "2";   //用户登录次数

    public static final String appClickNum = "3";   //客户视角点击页面次数

    public static final String appViewPageNum = "4";   //客户视角查看页面次数

    public static final String appVoiceMsgPageNum = "5";   //语音沟通触发次数

    public static final String appImageMsgPageNum = "6";   //图文沟通触发次数


    public static String getLogTime() {
        return DateUtil.formatDate2(DateUtil.getCurrentTime());
    }

    //用户uid
    public static String getUserId() {
        // Returns an empty string, while getLogonId below returns null; callers see both forms.
        return "";
    }

    //用户登录id
    public static String getLogonId() {
        return null;
    }

    //手机型号
    public static String getMobileType() {
        // Manufacturer and model are joined without a separator before encoding.
        String model = DeviceUtils.getManufacturer() + DeviceUtils.getModel();
        return getUTF8XMLString(model);
    }

    //android 使用android id
    public static String getMobileId(Context context) {
        return DeviceUtils.getAndroidID(context);
    }

    //app版本
    public static String getAppVersion(Context context) {
        return DeviceUtils.getVersionName(context);
    }

    //渠道
    public static String getAppChannel(Context context) {
        return String.valueOf(CommonUtils.getIntMetaData(context, "APP_CHANNEL"));
    }

    //系统版本
    public static String getSysVersion() {
        return CommonUtils.getRelease();
    }

    //当前网络环境，WIFI时附加频率
    public static String getnetType(Context context) {
        // When the network type is exactly "WIFI", the frequency is appended after a hyphen,
        // giving "WIFI-" plus whatever getFrequency returns; other types, empty and null are
        // returned unchanged.
        String netType = CommonUtils.getNetworkType(context);
        if (!TextUtils.isEmpty(netType)) {
            if ("WIFI".equals(netType)) {
                String f = CommonUtils.getFrequency(context);
                netType = netType + "-" + f;
            }
        }
        return netType;
    }

    public static String getPosition() {
        // Reads the province and city stored under provinceName and cityName, falling back to
        // fixed default names, and joins them before URL-encoding. The String defaults make
        // getParam return Strings, so toString() never meets null.
        String provinceName = SharedPreferencesUtils.getParam(SuningIOTLoginFacade.getContext(), "provinceName", "江苏省").toString();
        String cityName = SharedPreferencesUtils.getParam(SuningIOTLoginFacade.getContext(), "cityName", "南京市").toString();
        String position = provinceName + cityName;

        return getUTF8XMLString(position);   //整个参数经过utf-8编码
    }

    //当前手机网络ip地址
    public static String getMobileIp(Context context) {
        String mobileIp = null;
        mobileIp = NetWorkUtil.getIPAddress(context);
        // Maps null or empty to "", so this method never returns null.
        if (TextUtils.isEmpty(mobileIp)) {
            mobileIp = "";
        }
        return mobileIp;
    }

    public static String getUTF8XMLString(String xml) {
        // A StringBuffer Object
        StringBuffer sb = new StringBuffer();

        sb.append(xml);

        String xmString = "";
        String xmlUTF8 = "";
        try {
            // The bytes are decoded again with the platform default charset, which is UTF-8 on
            // Android, so the text comes back unchanged before URLEncoder applies form encoding,
            // for example turning "a b" into "a+b". A null xml becomes "null" through
            // StringBuffer.append. If the charset is unsupported, the method returns "".
            xmString = new String(sb.toString().getBytes("UTF-8"));
            xmlUTF8 = URLEncoder.encode(xmString, "UTF-8");
            System.out.println("utf-8 编码：" + xmlUTF8);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return xmlUTF8;
    }

    //当前连接的 WiFi SSID
    public static String getWifiSsid(Context context) {
        WifiInfo mWifiInfo = null;
        WifiManager mWifiManager = (WifiManager) context.getApplicationContext().
                getSystemService(Context.WIFI_SERVICE);
        if (mWifiManager != null) {
            mWifiInfo = mWifiManager.getConnectionInfo();
            if (mWifiInfo != null) {
                String wifiSsid = mWifiInfo.getSSID();
                if (!TextUtils.isEmpty(wifiSsid)) {
                    // The SSID is reported wrapped in double quotes, and every quote is removed,
                    // so a quoted Home becomes Home. Returns null when there is no Wi-Fi manager,
                    // no connection info or no SSID.
                    if (wifiSsid.contains("\"")) {
                        wifiSsid = wifiSsid.replace("\"", "");
                    }
                    return wifiSsid;
                }
            }
        }
        return null;

    }

    //当前连接的 WiFi 信号强度。
    public static String getWifiSignal(Context context) {
        WifiInfo mWifiInfo = null;
        WifiManager mWifiManager = (WifiManager) context.getApplicationContext().
                getSystemService(Context.WIFI_SERVICE);
        if (mWifiManager != null) {
            mWifiInfo = mWifiManager.getConnectionInfo();
            if (mWifiInfo != null) {
                // getRssi gives the signal in dBm as an int. String.valueOf never yields an empty
                // string, so once connection info exists this always returns the number, for
                // example "-55".
                int signal = mWifiInfo.getRssi();
                String wifiSignal = String.valueOf(signal);
                if (!TextUtils.isEmpty(wifiSignal)) {
                    return wifiSignal;
                }
            }

        }
        return null;
    }
}
