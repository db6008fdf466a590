package com.mivaro.sweeper.bean;

/**
 * The app's entry in the release list, and what to do about a release.
 */
public class AppType {

    /** app_type of this app in the release list. */
    public static final String suning = "sweeper";

    public static final int APP_DOWNLOAD = 0;
    public static final int APP_INSATLL = 1;
    public static final int APP_DO_NOTHING = 2;
}
