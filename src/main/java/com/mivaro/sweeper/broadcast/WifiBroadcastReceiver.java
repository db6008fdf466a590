/*
 * Turns the system's Wi-Fi broadcasts into calls on one WifiStateListener. A single shared
 * receiver is made lazily. Whoever calls setListener last gets the events, and while no listener
 * is set, broadcasts are dropped. Of network-state changes, only reaching a connected state is
 * passed on.
 */
package com.mivaro.sweeper.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import com.mivaro.sweeper.util.WifiHelper;

/**
 * One receiver for the system's Wi-Fi broadcasts (state changed, scan results, network state),
 * handing each to the listener last set.
 */
public class WifiBroadcastReceiver extends BroadcastReceiver {

    /**
     * Shared by every caller of getInstance, so all of them register and update the same receiver.
     */
    private static WifiBroadcastReceiver instance;

    private WifiStateListener listener;

    public static WifiBroadcastReceiver getInstance() {
        if (instance == null) {
            instance = new WifiBroadcastReceiver();
        }
        return instance;
    }

    /**
     * Replaces any earlier listener; the receiver does not keep a list of listeners.
     */
    public void setListener(WifiStateListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (listener == null) {
            return;
        }
        String action = intent.getAction();
        if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(action)) {
            // A missing extra reads as WIFI_STATE_UNKNOWN, which falls to default and calls
            // nothing.
            switch (intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_UNKNOWN)) {
                case WifiManager.WIFI_STATE_ENABLING:
                    listener.onWifiEnabling();
                    break;
                case WifiManager.WIFI_STATE_ENABLED:
                    listener.onWifiEnabled();
                    break;
                case WifiManager.WIFI_STATE_DISABLING:
                    listener.onWifiDisabling();
                    break;
                case WifiManager.WIFI_STATE_DISABLED:
                    listener.onWifiDisabled();
                    break;
                default:
                    break;
            }
        } else if (WifiManager.SCAN_RESULTS_AVAILABLE_ACTION.equals(action)) {
            listener.onScanResultsAvailable();
        } else if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)) {
            // Disconnects are ignored. A connect passes the current connection info from
            // WifiHelper rather than data read from the intent.
            NetworkInfo networkInfo = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
            if (networkInfo != null && networkInfo.isConnected()) {
                listener.onWifiConnected(WifiHelper.getInstance().getConnectionInfo());
            }
        }
    }
}
