/*
 * Stand-in for OpenCV's Android loader callback (org.opencv.android, not served with the desktop
 * OpenCV package): the statuses and the two calls the app's callbacks implement.
 */
package org.opencv.android;

public interface LoaderCallbackInterface {
    /** The OpenCV natives are loaded. */
    int SUCCESS = 0;
    /** The OpenCV natives could not be loaded. */
    int INIT_FAILED = 0xff;

    void onManagerConnected(int status);

    void onPackageInstall(int operation, InstallCallbackInterface callback);
}
