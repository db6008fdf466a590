package com.mivaro.sweeper.event;

import java.util.List;

/**
 * The MACs of the robots that announce themselves on the LAN now.
 */
public class UdpMacListEvent {

    private final List<String> mMacList;

    public UdpMacListEvent(List<String> macList) {
        mMacList = macList;
    }

    public List<String> getmMacList() {
        return mMacList;
    }
}
