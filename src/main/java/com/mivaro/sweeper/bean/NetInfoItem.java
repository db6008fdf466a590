package com.mivaro.sweeper.bean;

/**
 * One row of a robot's network info: its name (SSID, IP address, MAC address) and value.
 */
public class NetInfoItem {

    private String infoName;
    private String infoValue;

    public String getInfoName() {
        return infoName;
    }

    public void setInfoName(String infoName) {
        this.infoName = infoName;
    }

    public String getInfoValue() {
        return infoValue;
    }

    public void setInfoValue(String infoValue) {
        this.infoValue = infoValue;
    }
}
