package com.iot.cloud.sdk.bean;

import java.io.Serializable;

/**
 * A value encrypted by CryptoUtils: its name, the AES/CBC initialisation vector and the cipher
 * text, both Base64.
 */
public class EncryptData implements Serializable {

    private static final long serialVersionUID = -1043590871624303725L;

    public String name;
    public String iv;
    public String data;

    public EncryptData(String name, String iv, String data) {
        this.name = name;
        this.iv = iv;
        this.data = data;
    }
}
