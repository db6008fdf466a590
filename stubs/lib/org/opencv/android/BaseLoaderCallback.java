/*
 * Stand-in for OpenCV's Android BaseLoaderCallback (org.opencv.android): the default handling of
 * the loader's answers, which the app's callbacks fall back on for anything but SUCCESS.
 */
package org.opencv.android;

import android.content.Context;
import android.util.Log;

public abstract class BaseLoaderCallback implements LoaderCallbackInterface {
    private static final String TAG = "OpenCVLoader";

    protected Context mAppContext;

    public BaseLoaderCallback(Context context) {
        mAppContext = context;
    }

    @Override
    public void onManagerConnected(int status) {
        if (status != SUCCESS) {
            Log.e(TAG, "OpenCV initialization failed, status " + status);
        }
    }

    @Override
    public void onPackageInstall(int operation, InstallCallbackInterface callback) {
        // The natives come with the app (bytedeco's OpenCV package); there is no package to install.
        Log.w(TAG, "No OpenCV package to install, operation " + operation);
    }
}
