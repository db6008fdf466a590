package com.iot.cloud.sdk.bean;

import java.io.Serializable;

/**
 * A firmware package for the device that the cloud holds and the device has not downloaded yet.
 */
public class OTAUpdateInfo implements Serializable {

    private static final long serialVersionUID = 8117400193517235406L;

    public String mcuVersion;
    public String description;
}
