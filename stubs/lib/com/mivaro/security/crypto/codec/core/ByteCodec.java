/*
 * Stand-in for the security SDK's ByteCodec (the SDK is not served): bytes to text and back, as
 * Base64 without line breaks (the project's Base64Helper), the form in which encrypted fields
 * travel in requests.
 */
package com.mivaro.security.crypto.codec.core;

import com.mivaro.crypto.util.Base64Helper;

public class ByteCodec {

    public static String encode(byte[] data) {
        return Base64Helper.encodeToString(data);
    }

    public static byte[] decode(String text) {
        return Base64Helper.decodeToBytes(text);
    }
}
