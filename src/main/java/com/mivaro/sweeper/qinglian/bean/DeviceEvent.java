package com.mivaro.sweeper.qinglian.bean;

/**
 * A Wi-Fi network as the setup screens show it: its name, its security type (one of
 * WifiHelper.securityTypes), its frequency in MHz, and the robot's pin code and device type when
 * the network came with them (null and 0 otherwise).
 */
public class DeviceEvent {

    private String ssid;
    private String securityType;
    private int frequency;
    private String pinCode;
    private int deviceType;

    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public String getSecurityType() {
        return securityType;
    }

    public void setSecurityType(String securityType) {
        this.securityType = securityType;
    }

    public void setFrequency(int frequency) {
        this.frequency = frequency;
    }

    public String getPinCode() {
        return pinCode;
    }

    public int getDeviceType() {
        return deviceType;
    }
}
