package com.iot.cloud.sdk.bean;

import java.io.Serializable;

/**
 * Profile of the signed-in user as the cloud returns it.
 */
public class UserInfo implements Serializable {

    private static final long serialVersionUID = -7731360584032166219L;
}
