/*
 * Signs data with an RSA private key and encrypts data with an RSA public key, both keys supplied
 * as Base64 text decoded through Base64Helper. Signing expects a PKCS#8 private key and returns an
 * MD5withRSA signature as a Base64 string. Encryption expects an X.509 public key and returns raw
 * ciphertext bytes. No state is kept, so each call rebuilds its key from the string.
 */
package com.mivaro.crypto.signing;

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

import com.mivaro.crypto.util.Base64Helper;

/**
 * RSA实现的签名算法
 */
public class RsaSigner {

	/**
	 * 对数据进行签名处理
	 * 
	 * @param data
	 *            需要签名的数据
	 * @param privateKey
	 *            私钥
	 * @return 签名字符串
	 */
	public String sign(byte[] data, String privateKey)
			throws InvalidKeyException, NoSuchAlgorithmException,
			SignatureException, InvalidKeySpecException {
		// 对私钥进行解码处理
		byte[] keyBytes = Base64Helper.decodeToBytes(privateKey);
		// 构造PKCS8密钥规范
		PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(keyBytes);
		KeyFactory keyFactory = KeyFactory.getInstance("RSA");
		// Throws InvalidKeySpecException when the decoded bytes are not a valid PKCS#8 RSA private
		// key.
		PrivateKey key = keyFactory.generatePrivate(keySpec);
		// 执行签名处理
		Signature signature = Signature.getInstance("MD5withRSA");
		signature.initSign(key);
		signature.update(data);
		// The raw signature is as long as the key modulus, for example 256 bytes for a 2048-bit
		// key, which becomes 344 Base64 characters.
		return Base64Helper.encodeToString(signature.sign());
	}

	/**
	 * 使用公钥进行RSA加密
	 * 
	 * @param data
	 *            需要加密的数据
	 * @param publicKey
	 *            公钥
	 * @return 加密后的数据
	 */
	public byte[] encrypt(byte[] data, String publicKey)
			throws InvalidKeyException, NoSuchAlgorithmException,
			InvalidKeySpecException, BadPaddingException,
			IllegalBlockSizeException, NoSuchPaddingException {
		byte[] keyBytes = Base64Helper.decodeToBytes(publicKey);
		X509EncodedKeySpec keySpec = new X509EncodedKeySpec(keyBytes);
		KeyFactory keyFactory = KeyFactory.getInstance("RSA");
		PublicKey key = keyFactory.generatePublic(keySpec);

		// 非对称密钥算法
		Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		cipher.init(Cipher.ENCRYPT_MODE, key);
		// PKCS#1 v1.5 padding takes 11 bytes, so a 2048-bit key accepts at most 245 bytes of data
		// in this single doFinal; longer input throws IllegalBlockSizeException.
		return cipher.doFinal(data);
	}
}
