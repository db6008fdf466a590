/*
 * Wraps RSAManager and ByteCodec to RSA-encrypt, decrypt and sign strings. Encryption turns the
 * UTF-8 bytes of the text into ByteCodec output, and decryption reverses those steps back to a
 * UTF-8 string. The form the key string must take is set by RSAManager. Every checked crypto and
 * encoding exception is passed on to the caller.
 */
package com.mivaro.iot.login.lib.util.encrypt;

import com.mivaro.security.crypto.codec.core.ByteCodec;
import com.mivaro.security.crypto.rsa.core.RSAManager;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

/**
 * 加密 UTIL
 */
public class SNEncryptionUtil {

    public static String encryptRSA(String rawStr, String key) throws UnsupportedEncodingException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // Decoding the UTF-8 bytes back with UTF-8 gives the same text as rawStr, so content is
        // what gets encrypted.
        String content = new String(rawStr.getBytes("UTF-8"), "UTF-8");
        RSAManager manager = new RSAManager();
        // RSAManager returns encrypted bytes, which ByteCodec.encode turns into the returned
        // string.
        return ByteCodec.encode(manager.encrypt(content.getBytes("UTF-8"), key));
    }

    public static String decryptRSA(String cryStr, String key) throws UnsupportedEncodingException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        final String encrypted = cryStr;
        RSAManager manager = new RSAManager();
        // Decodes with ByteCodec first, then decrypts the bytes; the two steps run in the reverse
        // order of encryptRSA.
        byte[] cypher = manager.decrypt(ByteCodec.decode(encrypted), key);
        return new String(cypher, "UTF-8");
    }

    public static String signRSA(String content, String key) throws InvalidKeyException, NoSuchAlgorithmException, SignatureException, InvalidKeySpecException {
        RSAManager manager = new RSAManager();
        // getBytes() with no argument uses the platform default charset, unlike the UTF-8 used by
        // encryptRSA and decryptRSA; the string form of the signature comes from RSAManager.sign.
        return manager.sign(content.getBytes(), key);
    }
}
