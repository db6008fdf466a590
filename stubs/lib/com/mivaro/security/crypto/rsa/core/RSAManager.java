/*
 * Stand-in for the security SDK's RSAManager (the SDK is not served): RSA with keys given as
 * Base64 text. Encryption (public key, X.509, PKCS#1 v1.5 padding) and signing (private key,
 * PKCS#8, MD5withRSA) are the project's own RsaSigner; decryption is the inverse of its
 * encryption.
 */
package com.mivaro.security.crypto.rsa.core;

import com.mivaro.crypto.signing.RsaSigner;
import com.mivaro.crypto.util.Base64Helper;

import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class RSAManager extends RsaSigner {

    /** Decrypts data with the private key. */
    public byte[] decrypt(byte[] data, String privateKey) throws InvalidKeyException, NoSuchAlgorithmException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        PrivateKey key = KeyFactory.getInstance("RSA")
                .generatePrivate(new PKCS8EncodedKeySpec(Base64Helper.decodeToBytes(privateKey)));
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, key);
        return cipher.doFinal(data);
    }
}
