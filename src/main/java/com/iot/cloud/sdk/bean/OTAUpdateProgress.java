package com.iot.cloud.sdk.bean;

import java.io.Serializable;

/**
 * How far the device is with downloading and installing a firmware package. status is one of
 * the values below (the app's OtaDownloadStatusValue has the same).
 */
public class OTAUpdateProgress implements Serializable {

    private static final long serialVersionUID = -3308569218860532201L;

    public static final int UN_DOWNLOAD = 0;
    public static final int DOWNLOADING = 1;
    public static final int DOWNLOADED = 2;
    public static final int UPGRADE_ING = 3;
    public static final int UPGRADE_COMPLETE = 4;
    public static final int UPGRADE_FAILURE = 5;

    public int status;
    public long totalSizeValue;
    public long downloadSizeValue;
}
