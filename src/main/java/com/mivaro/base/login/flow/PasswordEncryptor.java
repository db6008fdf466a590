/*
 * Uses the 16-byte MD5 digest of the key's UTF-8 bytes as an AES-128 key and pads the data with
 * PKCS5. The output depends only on data and key, e.g. a 5-byte password fills one 16-byte block,
 * which is 24 Base64 characters. Any failure propagates as the declared Exception.
 */
package com.mivaro.base.login.flow;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 密码加密：AES，密钥为 key 的 MD5，结果 Base64
 */
public class PasswordEncryptor {

    public static String encrypt(String data, String key) throws Exception {
        byte[] keyBytes = MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8));
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyBytes, "AES"));
        byte[] encrypted = cipher.doFinal(data.getBytes(StandardCharsets.UTF_8));
        return Base64.encodeToString(encrypted, Base64.NO_WRAP);
    }
}
