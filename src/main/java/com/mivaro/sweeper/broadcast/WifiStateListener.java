package com.mivaro.sweeper.broadcast;

import android.net.wifi.WifiInfo;

/**
 * What WifiBroadcastReceiver hears from the system's Wi-Fi broadcasts.
 */
public interface WifiStateListener {

    void onWifiEnabling();

    void onWifiEnabled();

    void onWifiDisabling();

    void onWifiDisabled();

    void onScanResultsAvailable();

    /** The phone has joined a network. */
    void onWifiConnected(WifiInfo info);
}
