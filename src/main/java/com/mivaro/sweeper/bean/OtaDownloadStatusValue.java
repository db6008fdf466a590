package com.mivaro.sweeper.bean;

import com.iot.cloud.sdk.bean.OTAUpdateProgress;

/**
 * The states of a firmware download and upgrade, as the cloud's OTAUpdateProgress.status reports
 * them.
 */
public interface OtaDownloadStatusValue {

    int UN_DOWNLOAD = OTAUpdateProgress.UN_DOWNLOAD;
    int DOWNLOADING = OTAUpdateProgress.DOWNLOADING;
    int DOWNLOADED = OTAUpdateProgress.DOWNLOADED;
    int UPGRADE_ING = OTAUpdateProgress.UPGRADE_ING;
    int UPGRADE_COMPLETE = OTAUpdateProgress.UPGRADE_COMPLETE;
    int UPGRADE_FAILURE = OTAUpdateProgress.UPGRADE_FAILURE;
}
