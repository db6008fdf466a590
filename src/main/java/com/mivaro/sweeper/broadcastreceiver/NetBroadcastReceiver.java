/*
 * Tracks the active network type across connectivity broadcasts and posts a sticky event saying
 * whether it changed. Subscribers that register later still get the last result.
 */
package com.mivaro.sweeper.broadcastreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.mivaro.sweeper.event.NetChangeEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * Posts a sticky NetChangeEvent on each connectivity broadcast, telling whether the network
 * (its type, or none) differs from the one of the broadcast before.
 */
public class NetBroadcastReceiver extends BroadcastReceiver {

    private static final int NONE = -1;
    /**
     * Static, so it is shared by every receiver instance. It is null until the first broadcast, so
     * that first broadcast always counts as changed.
     */
    private static Integer lastType;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            return;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // No active or connected network is recorded as NONE (-1). Going from Wi-Fi to no network
        // is a change; going from none to none is not.
        int type = info != null && info.isConnected() ? info.getType() : NONE;
        boolean changed;
        // The read and write of the shared lastType happen together under the class lock, so two
        // broadcasts cannot both compare against the same old value.
        synchronized (NetBroadcastReceiver.class) {
            changed = lastType == null || lastType != type;
            lastType = type;
        }
        EventBus.getDefault().postSticky(new NetChangeEvent(changed));
    }
}
