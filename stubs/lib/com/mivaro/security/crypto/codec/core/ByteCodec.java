/*
 * Stand-in for the security SDK's ByteCodec (the SDK is not served): bytes to text and back, as
 * Base64 without line breaks, the form in which encrypted fields travel in requests.
 */
package com.mivaro.security.crypto.codec.core;

import android.util.Base64;

public class ByteCodec {

    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    public static byte[] decode(String text) {
        return Base64.decode(text, Base64.NO_WRAP);
    }
}
