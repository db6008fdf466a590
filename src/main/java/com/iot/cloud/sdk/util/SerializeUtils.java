/*
 * Converts objects to Base64 text with Java serialization and back. object2String serialises into
 * memory, closes the stream and encodes without line breaks; string2Object decodes and reads
 * exactly one object, which callers must cast.
 */
package com.iot.cloud.sdk.util;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Turns a Serializable object into Base64 text and back, for storing it in preferences.
 */
public class SerializeUtils {

    public static String object2String(Object object) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(object);
            // Closing flushes buffered block data; reading toByteArray before this could return a
            // cut-off stream.
            out.close();
            return Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
        } catch (IOException e) {
            // Covers NotSerializableException as well, so a non-Serializable argument fails with
            // an unchecked exception.
            throw new IllegalArgumentException("cannot serialize " + object, e);
        }
    }

    /** null for null text; a text that holds no object throws. */
    public static Object string2Object(String text) {
        if (text == null) {
            return null;
        }
        try {
            ObjectInputStream in = new ObjectInputStream(
                    new ByteArrayInputStream(Base64.decode(text, Base64.NO_WRAP)));
            try {
                return in.readObject();
            } finally {
                in.close();
            }
        } catch (IOException | ClassNotFoundException e) {
            // A truncated or foreign stream and a class absent from this app both end here as one
            // unchecked exception.
            throw new IllegalArgumentException("no object in the text", e);
        }
    }
}
