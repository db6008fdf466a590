package com.mivaro.sweeper.bean;

/**
 * One message of a robot, parsed from its JSON: key and cmd name it (see CommandKey), data holds
 * its content. A long content comes in sum packets (index 0 first, data a part of the Base64
 * text); sum "0" means one packet.
 */
public class QLRPDataItem {

    private String key;
    private String cmd;
    private String data;
    private String sum;
    private String index;

    public String getKey() {
        return key;
    }

    public String getCmd() {
        return cmd;
    }

    public String getData() {
        return data;
    }

    public String getSum() {
        return sum;
    }

    public String getIndex() {
        return index;
    }
}
