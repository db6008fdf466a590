package com.mivaro.codec;

import org.junit.Test;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

/**
 * The Base64 that signs and encrypts the login library's passwords: every tail length (no, one
 * and two padding characters) encodes as RFC 4648 does and decodes back; line breaks are skipped.
 */
public class Base64CodecTest {

    @Test
    public void encodesEveryTailAsTheStandardAndDecodesBack() {
        byte[] all = new byte[256];
        for (int i = 0; i < all.length; i++) {
            all[i] = (byte) i;
        }
        for (int length = 1; length <= 6; length++) {
            byte[] data = java.util.Arrays.copyOfRange(all, 250 - length, 250);
            String text = new String(Base64Codec.encodeBase64(data), StandardCharsets.UTF_8);
            assertEquals(Base64.getEncoder().encodeToString(data), text);
            assertArrayEquals(data, Base64Codec.decodeBase64(text));
        }
        assertArrayEquals(all, Base64Codec.decodeBase64(Base64.getMimeEncoder().encodeToString(all)));
    }
}
