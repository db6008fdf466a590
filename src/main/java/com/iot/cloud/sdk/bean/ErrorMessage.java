package com.iot.cloud.sdk.bean;

import java.io.Serializable;

/**
 * A failed cloud request: the cloud's error code (negative), or -2 when the network failed.
 */
public class ErrorMessage implements Serializable {

    private static final long serialVersionUID = 4213067335012934512L;

    /** The request did not reach the cloud or its answer could not be read. */
    public static final int NETWORK_ERROR = -2;

    private int code;
    private String message;

    public ErrorMessage(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "ErrorMessage{code=" + code + ", message='" + message + "'}";
    }
}
