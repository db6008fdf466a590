package com.mivaro.sweeper.bean;

/**
 * The "content" of a push notification about a robot: {"mac":"..."}.
 */
public class JsonJpushContentReceiverBean {

    private String mac;

    public String getMac() {
        return mac;
    }
}
