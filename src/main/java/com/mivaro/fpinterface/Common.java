package com.mivaro.fpinterface;

/**
 * Shared helpers of the fingerprint.
 */
public class Common {

    /**
     * XORs each character of data with the key's characters in turn; applying it twice with the
     * same key gives data back. An empty key leaves data as it is.
     */
    public static String transform(String data, String key) {
        if (data == null || key == null || key.isEmpty()) {
            return data;
        }
        char[] out = new char[data.length()];
        for (int i = 0; i < data.length(); i++) {
            out[i] = (char) (data.charAt(i) ^ key.charAt(i % key.length()));
        }
        return new String(out);
    }
}
