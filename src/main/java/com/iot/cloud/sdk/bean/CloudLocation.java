package com.iot.cloud.sdk.bean;

import java.io.Serializable;

/**
 * Where the cloud places the app by its address; the province becomes a push tag.
 */
public class CloudLocation implements Serializable {

    private static final long serialVersionUID = 1573402960861370211L;

    public String province;
}
