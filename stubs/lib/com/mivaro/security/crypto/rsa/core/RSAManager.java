/*
 * Stand-in for the security SDK's RSAManager (the SDK is not served): RSA with keys given as
 * Base64 text, a public key in X.509 form and a private key in PKCS#8 form. Encryption uses
 * PKCS#1 v1.5 padding; a signature is MD5withRSA, returned as Base64.
 */
package com.mivaro.security.crypto.rsa.core;

import android.util.Base64;

import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class RSAManager {

    private static final String CIPHER = "RSA/ECB/PKCS1Padding";

    /** Encrypts data with the public key. */
    public byte[] encrypt(byte[] data, String publicKey) throws InvalidKeyException, NoSuchAlgorithmException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(keyBytes(publicKey)));
        Cipher cipher = Cipher.getInstance(CIPHER);
        cipher.init(Cipher.ENCRYPT_MODE, key);
        return cipher.doFinal(data);
    }

    /** Decrypts data with the private key. */
    public byte[] decrypt(byte[] data, String privateKey) throws InvalidKeyException, NoSuchAlgorithmException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(keyBytes(privateKey)));
        Cipher cipher = Cipher.getInstance(CIPHER);
        cipher.init(Cipher.DECRYPT_MODE, key);
        return cipher.doFinal(data);
    }

    /** Signs data with the private key. */
    public String sign(byte[] data, String privateKey) throws InvalidKeyException, NoSuchAlgorithmException,
            SignatureException, InvalidKeySpecException {
        PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(keyBytes(privateKey)));
        Signature signature = Signature.getInstance("MD5withRSA");
        signature.initSign(key);
        signature.update(data);
        return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
    }

    /** A key that is not Base64 is a key of no valid form. */
    private static byte[] keyBytes(String key) throws InvalidKeySpecException {
        try {
            return Base64.decode(key, Base64.DEFAULT);
        } catch (IllegalArgumentException | NullPointerException e) {
            throw new InvalidKeySpecException("not a Base64 key");
        }
    }
}
