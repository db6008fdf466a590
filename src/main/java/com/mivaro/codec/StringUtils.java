package com.mivaro.codec;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * 字符串操作工具类
 * 
 */
public class StringUtils {

	/**
	 * 使用给定的编码将指定的字符串转换成byte数组
	 * 
	 * @param string
	 *            the string to encode
	 * @param charset
	 *            the charset to use
	 * @return the encoded bytes
	 */
	private static byte[] getBytes(final String string, final Charset charset) {
		if (string == null) {
			return null;
		}
		return string.getBytes(charset);
	}

	/**
	 * <p>
	 * 将指定的字符串转换成UTF-8编码的字节。
	 * </p>
	 * 
	 * @param string
	 *            the String to encode, may be <code>null</code>
	 * @return encoded bytes, or <code>null</code> if the input string was
	 *         <code>null</code>
	 */
	public static byte[] getBytesUtf8(final String string) {
		return getBytes(string, StandardCharsets.UTF_8);
	}

	/**
	 * Constructs a new <code>String</code> by decoding the specified array of
	 * bytes using the given charset.
	 * 
	 * @param bytes
	 *            The bytes to be decoded into characters
	 * @param charset
	 *            The {@link Charset} to encode the <code>String</code>
	 * @return A new <code>String</code> decoded from the specified array of
	 *         bytes using the given charset, or <code>null</code> if the input
	 *         byte array was <code>null</code>.
	 */
	private static String newString(final byte[] bytes, final Charset charset) {
		return bytes == null ? null : new String(bytes, charset);
	}

	/**
	 * 构造新的字符串，通过使用UTF-8解码指定的字节数组.
	 * 
	 * <p>
	 * This method invokes {@link #newString(byte[], Charset)}.
	 * </p>
	 * 
	 * @param bytes
	 *            The byte array to transform, may be <code>null</code>
	 * @return A new <code>String</code>, or <code>null</code> if the input byte
	 *         array was <code>null</code>.
	 */
	public static String newStringUtf8(final byte[] bytes) {
		return newString(bytes, StandardCharsets.UTF_8);
	}

}
