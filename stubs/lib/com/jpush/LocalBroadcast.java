/*
 * Stand-in for the in-app broadcast helper of the JPush example code (com.jpush.LocalBroadcast),
 * which no registry serves. Not that code: it hands the intents to the support library's
 * LocalBroadcastManager.
 */
package com.jpush;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

public class LocalBroadcast {

    private static LocalBroadcast instance;
    private final LocalBroadcastManager manager;

    private LocalBroadcast(Context context) {
        manager = LocalBroadcastManager.getInstance(context.getApplicationContext());
    }

    public static synchronized LocalBroadcast getInstance(Context context) {
        if (instance == null) {
            instance = new LocalBroadcast(context);
        }
        return instance;
    }

    public boolean sendBroadcast(Intent intent) {
        return manager.sendBroadcast(intent);
    }
}
