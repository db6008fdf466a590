/*
 * Stand-in for OpenCV's Android OpenCVLoader (org.opencv.android): loads the OpenCV natives that
 * bytedeco's OpenCV package carries for this machine (x86_64 or Arm64), which back the
 * org.opencv.core and org.opencv.imgproc classes of that package.
 */
package org.opencv.android;

import android.content.Context;
import android.util.Log;

import org.bytedeco.javacpp.Loader;
import org.bytedeco.opencv.opencv_java;

public class OpenCVLoader {
    private static final String TAG = "OpenCVLoader";

    private static boolean loaded;

    /**
     * Loads the natives packed with the app. True when they are (or already were) loaded.
     */
    public static synchronized boolean initDebug() {
        if (!loaded) {
            try {
                Loader.load(opencv_java.class);
                loaded = true;
            } catch (Throwable e) {
                Log.e(TAG, "Cannot load the OpenCV natives", e);
            }
        }
        return loaded;
    }

    /**
     * There is no OpenCV Manager here: the natives packed with the app are loaded instead, and the
     * callback is told the result. The version asked for is not checked.
     */
    public static boolean initAsync(String version, Context context, LoaderCallbackInterface callback) {
        boolean ok = initDebug();
        callback.onManagerConnected(ok ? LoaderCallbackInterface.SUCCESS : LoaderCallbackInterface.INIT_FAILED);
        return ok;
    }
}
