/*
 * Holds a firmware offer as the cloud returns it and drives its install. startOTAUpgrade asks the
 * OTA manager to start the upgrade, and on success poll asks for progress. later reschedules poll
 * on a main-looper Handler every POLL_MS until the status is complete or failed, or the deadline
 * passes. stop sets the stopped flag and drops pending polls, and every path checks that flag
 * before it calls the listener.
 */
package com.iot.cloud.sdk.bean;

import android.os.Handler;
import android.os.Looper;

import com.iot.cloud.sdk.api.DeviceController;
import com.iot.cloud.sdk.api.IotCloudSDK;
import com.iot.cloud.sdk.callback.ICallback;
import com.iot.cloud.sdk.callback.ISDKCallback;

import java.io.Serializable;

/**
 * A firmware the cloud offers a device. startOTAUpgrade has the cloud tell the device to install
 * it, then follows the device's progress until it reports the upgrade complete or failed, or the
 * time is up.
 */
public class OTAInfo implements Serializable {

    private static final long serialVersionUID = -5020633497331516617L;
    /**
     * Wait before the next progress request after an answer that is neither complete nor failed,
     * or after a failed request.
     */
    private static final long POLL_MS = 2000;

    public interface OTAListener {
        void onOTASuccess();

        void onOTAError(ErrorMessage errorMessage);
    }

    public boolean hasNew;
    public String newMcuVersion;
    public String otaDesc;

    /**
     * volatile so that a stop made on one thread is seen by callbacks on another; transient, like
     * handler, so neither goes into a serialized copy.
     */
    private transient volatile boolean stopped;
    private transient Handler handler;

    public boolean hasNewVersion() {
        return hasNew;
    }

    public String getNewMCUVersion() {
        return newMcuVersion;
    }

    public void startOTAUpgrade(final DeviceController controller, long timeoutMs, final OTAListener listener) {
        // Clearing the flag lets the same offer be upgraded again after a stop.
        stopped = false;
        handler = new Handler(Looper.getMainLooper());
        // An absolute wall-clock deadline: with timeoutMs 60000 started at time t, the first poll
        // after t+60000 reports the timeout.
        final long deadline = System.currentTimeMillis() + timeoutMs;
        IotCloudSDK.getOTAManager().startUpgrade(controller.getIotId(), newMcuVersion, new ISDKCallback() {
            @Override
            public void onSuccess() {
                poll(controller, deadline, listener);
            }

            @Override
            public void onError(ErrorMessage error) {
                // A failed start is reported once and no polling begins.
                if (!stopped) {
                    listener.onOTAError(error);
                }
            }
        });
    }

    private void poll(final DeviceController controller, final long deadline, final OTAListener listener) {
        if (stopped) {
            return;
        }
        // Checked only before each request, so the timeout comes at the first poll past the
        // deadline, up to about POLL_MS plus one request later.
        if (System.currentTimeMillis() > deadline) {
            listener.onOTAError(new ErrorMessage(-1, "upgrade timed out"));
            return;
        }
        IotCloudSDK.getOTAManager().getOTAProgress(controller.getIotId(), newMcuVersion, new ICallback<OTAUpdateProgress>() {
            @Override
            public void onSuccess(OTAUpdateProgress progress) {
                if (stopped) {
                    return;
                }
                // A null answer or any other status, such as downloading or installing, falls
                // through to another poll.
                if (progress != null && progress.status == OTAUpdateProgress.UPGRADE_COMPLETE) {
                    listener.onOTASuccess();
                } else if (progress != null && progress.status == OTAUpdateProgress.UPGRADE_FAILURE) {
                    listener.onOTAError(new ErrorMessage(-1, "upgrade failed"));
                } else {
                    later(controller, deadline, listener);
                }
            }

            @Override
            public void onError(ErrorMessage error) {
                // A failed progress request does not end the upgrade; it is retried until the
                // deadline.
                later(controller, deadline, listener);
            }
        });
    }

    private void later(final DeviceController controller, final long deadline, final OTAListener listener) {
        // The repeat runs on the main looper whichever thread the callback came from, which lets
        // stop cancel it.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                poll(controller, deadline, listener);
            }
        }, POLL_MS);
    }

    /** No more progress is followed and the listener hears nothing more. */
    public void stop() {
        stopped = true;
        if (handler != null) {
            // Removes every pending poll on this handler; a request already in flight still
            // answers, but its callback returns on stopped.
            handler.removeCallbacksAndMessages(null);
        }
    }
}
