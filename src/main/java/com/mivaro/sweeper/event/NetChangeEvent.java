package com.mivaro.sweeper.event;

/**
 * The phone's network changed (posted sticky by NetBroadcastReceiver).
 */
public class NetChangeEvent {

    private final boolean netChange;

    public NetChangeEvent(boolean netChange) {
        this.netChange = netChange;
    }

    public boolean isNetChange() {
        return netChange;
    }
}
