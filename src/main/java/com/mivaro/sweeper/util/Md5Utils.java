/*
 * Computes MD5 digests of strings and files and turns them into lowercase hex text through toHex,
 * which formats each byte with byteToHex. md5 returns null for null input or on failure, while
 * md5File returns an empty string on failure.
 */
package com.mivaro.sweeper.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.MessageDigest;

/**
 * MD5算法工具类.
 */
public class Md5Utils {
	private static final String[] hexDigits = {
		"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "a", "b", "c", "d", "e", "f"
	};

	/**
	 * 计算MD5.
	 * @param s 字符串
	 * @return MD5
     */
	public static String md5(String s) {
		if (s != null) {
			try {
				MessageDigest md = MessageDigest.getInstance("MD5");
				// getBytes() uses the platform default charset, so the digest depends on that
				// charset for non-ASCII text.
				byte[] b = md.digest(s.getBytes());
				return toHex(b);
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		} else {
			return null;
		}
	}

	private static String toHex(byte[] b) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < b.length; i++) {
			sb.append(byteToHex(b[i]));
		}
		return sb.toString();
	}

	private static String byteToHex(byte b) {
		// Maps a signed byte to 0..255 and splits it into two hex digits: byte -1 becomes 255,
		// giving "ff", and 10 gives "0a".
		int n = b;
		if (n < 0) {
			n += 256;
		}
		int d1 = n / 16;
		int d2 = n % 16;
		return hexDigits[d1] + hexDigits[d2];
	}

	/**
	 * 计算文件MD5.
	 * @param file 文件
     * @return MD5
     */
	public static String md5File(File file) {
		FileInputStream fis = null;
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			fis = new FileInputStream(file);
			byte[] ArrayByte = new byte[1024 * 8];
			int length;
			while ((length = fis.read(ArrayByte)) != -1) {
				md.update(ArrayByte, 0, length);
			}
			// toHex keeps leading zeros, so the result is always 32 chars, like
			// md5().
			return toHex(md.digest());
		} catch (Exception e) {
			e.printStackTrace();
			// Failure returns "" here, unlike md5, which returns null.
			return "";
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
