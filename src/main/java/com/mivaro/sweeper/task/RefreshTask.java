package com.mivaro.sweeper.task;

import com.iot.cloud.sdk.common.ReceiveUDPEngine;

/**
 * Opens the LAN listener again if it is not open (at the robot list's start and after it
 * failed), so the robots that announce themselves on the LAN are found again. Runs on a thread
 * of its own.
 */
public class RefreshTask implements Runnable {

    @Override
    public void run() {
        ReceiveUDPEngine.initDatagramSocket();
    }
}
