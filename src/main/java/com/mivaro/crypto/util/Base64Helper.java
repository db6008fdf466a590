package com.mivaro.crypto.util;

import com.mivaro.codec.Base64Codec;
import com.mivaro.codec.StringUtils;

/**
 * base64 处理字符串工具类
 */
public class Base64Helper {
	/**
	 * base64方式编码
	 * 
	 * @param binaryData 需要编码的字节数组
	 * @return 编码后的字符串
	 */
	public static String encodeToString(byte[] binaryData) {
		return toUtf8String(Base64Codec.encodeBase64(binaryData));
	}

	/**
	 * base64 方式解码
	 * 
	 * @param asciiBase64String base64字符串
	 * @return 解码后的字节数组
	 */
	public static byte[] decodeToBytes(String asciiBase64String) {
		return Base64Codec.decodeBase64(asciiBase64String);
	}

	/**
	 * 使用UTF-8编码将字节数组转换成字符串
	 * 
	 * @param bytes 字节数组
	 * @return 字符串
	 */
	public static String toUtf8String(byte[] bytes) {
		return StringUtils.newStringUtf8(bytes);
	}
}
