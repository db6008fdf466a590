package com.mivaro.sweeper.bean;

/**
 * What a firmware brings, as its description JSON gives it: {"cn":"...","en":"..."}.
 */
public class OtaUpgradeDescBean {

    private String cn;
    private String en;

    public String getCn() {
        return cn;
    }

    public String getEn() {
        return en;
    }
}
