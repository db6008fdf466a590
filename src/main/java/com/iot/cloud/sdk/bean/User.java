package com.iot.cloud.sdk.bean;

import java.io.Serializable;

/**
 * The signed-in cloud user, cached encrypted by the SDK.
 */
public class User implements Serializable {

    private static final long serialVersionUID = -2460874398126750117L;

    public int userId;
    public String userToken;

    public User(int userId, String userToken) {
        this.userId = userId;
        this.userToken = userToken;
    }

    /** No user: no id or no token. */
    public boolean isNull() {
        return userId <= 0 || userToken == null || userToken.length() == 0;
    }
}
