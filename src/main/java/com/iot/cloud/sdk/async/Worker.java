/*
 * Runs one Work's execute on a new thread named iot-worker and catches any Exception it throws. It
 * then posts either onSuccess or onError, with that exception, to the main looper through one
 * Handler shared by every Worker.
 */
package com.iot.cloud.sdk.async;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs a Work's execute in the background, then its onSuccess, or onError with what execute
 * threw, on the main thread.
 */
public class Worker {

    public interface Work {
        void execute();

        void onSuccess();

        void onError(Exception e);
    }

    /**
     * Built when the class loads, on the main looper, so the callbacks land on the main thread
     * whichever thread called execute.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Work work;

    public Worker(Work work) {
        this.work = work;
    }

    /**
     * Each call starts its own thread, so two calls run the work twice, side by side.
     */
    public void execute() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Exception failure = null;
                try {
                    work.execute();
                } catch (Exception e) {
                    failure = e;
                }
                // failure stays null only when execute returned normally; it is copied into a
                // final local because the posted Runnable can capture only final locals.
                final Exception error = failure;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (error == null) {
                            work.onSuccess();
                        } else {
                            work.onError(error);
                        }
                    }
                });
            }
        }, "iot-worker").start();
    }
}
