/*
 * Stand-in for OpenCV's Android install callback (org.opencv.android): the type that
 * LoaderCallbackInterface.onPackageInstall hands over. The app calls none of its members.
 */
package org.opencv.android;

public interface InstallCallbackInterface {
}
