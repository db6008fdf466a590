/*
 * Encrypts and decrypts cache strings with AES in CBC mode under one key shared by the whole
 * process. The first getInstance call builds the singleton, and every later call returns that same
 * object whatever context it passes. The key is read back from Base64, or on first use 16 random
 * bytes are written with commit before the constructor returns. aesEncrypt packs name, IV and
 * ciphertext into an EncryptData, each Base64 without line breaks. aesDecrypt reads the IV back
 * out of that same object.
 */
package com.iot.cloud.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.iot.cloud.sdk.bean.EncryptData;

import java.nio.charset.Charset;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC encryption of the SDK's cache. The key is made at random on first use and kept in a
 * preference file of its own, so clearing the cache keeps it.
 */
public class CryptoUtils {

    private static final String KEY_FILE = "iot_cloud_sdk_key";
    private static final String KEY = "aes_key";
    private static final Charset UTF8 = Charset.forName("UTF-8");
    /**
     * volatile is what makes the double-checked locking in getInstance work: another thread cannot
     * see a reference to an instance that is only partly built.
     */
    private static volatile CryptoUtils instance;

    private final SecretKeySpec key;
    private final SecureRandom random = new SecureRandom();

    private CryptoUtils(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(KEY_FILE, Context.MODE_PRIVATE);
        String stored = prefs.getString(KEY, null);
        byte[] raw;
        if (stored == null) {
            raw = new byte[16];
            random.nextBytes(raw);
            // commit writes synchronously, so the key is on disk before any data is encrypted with
            // it.
            prefs.edit().putString(KEY, Base64.encodeToString(raw, Base64.NO_WRAP)).commit();
        } else {
            // A stored value that is not valid Base64 throws here; a key of the wrong length fails
            // only later, when a cipher is initialised.
            raw = Base64.decode(stored, Base64.NO_WRAP);
        }
        key = new SecretKeySpec(raw, "AES");
    }

    public static CryptoUtils getInstance(Context context) {
        if (instance == null) {
            synchronized (CryptoUtils.class) {
                if (instance == null) {
                    // Only the application context is handed on, so the long-lived singleton keeps
                    // no Activity alive.
                    instance = new CryptoUtils(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    public EncryptData aesEncrypt(String name, String plain) {
        try {
            byte[] iv = new byte[16];
            // A fresh IV per call makes equal plain texts encrypt differently, which is why the IV
            // must travel inside EncryptData for decryption.
            random.nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(iv));
            // PKCS5 padding rounds up to whole 16-byte blocks, e.g. 20 UTF-8 bytes give 32 bytes
            // of ciphertext and exactly 16 bytes give 32.
            byte[] data = cipher.doFinal(plain.getBytes(UTF8));
            return new EncryptData(name, Base64.encodeToString(iv, Base64.NO_WRAP),
                    Base64.encodeToString(data, Base64.NO_WRAP));
        } catch (GeneralSecurityException e) {
            // Any cipher failure, including a missing algorithm, surfaces as an unchecked
            // exception, so callers need no try block.
            throw new IllegalStateException("AES unavailable", e);
        }
    }

    /** null for null; data encrypted under another key throws. */
    public String aesDecrypt(EncryptData data) {
        if (data == null) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, key,
                    new IvParameterSpec(Base64.decode(data.iv, Base64.NO_WRAP)));
            // Both the IV and the payload are Base64-decoded with the same NO_WRAP flag that
            // aesEncrypt used, and a failure names the entry via data.name.
            return new String(cipher.doFinal(Base64.decode(data.data, Base64.NO_WRAP)), UTF8);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException("cannot decrypt " + data.name, e);
        }
    }
}
