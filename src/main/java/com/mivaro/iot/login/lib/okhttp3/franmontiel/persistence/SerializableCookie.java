/*
 * Turns an OkHttp Cookie into Base64 text and back. encode puts the cookie in a transient field
 * and writes this wrapper with Java serialization, and the private writeObject and readObject
 * hooks write and rebuild the cookie field by field. decode reads the wrapper back and returns the
 * cookie that readObject rebuilt.
 */
package com.mivaro.iot.login.lib.okhttp3.franmontiel.persistence;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import okhttp3.Cookie;

/**
 * cookie 与文本互转：各字段经 Java 序列化后 Base64 编码
 */
public class SerializableCookie implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * Written in place of expiresAt for session cookies, so they come back without an expiry.
     */
    private static final long NON_PERSISTENT = -1L;

    private transient Cookie cookie;

    public String encode(Cookie cookie) {
        // encode changes this instance's state, so an instance should not be shared across
        // threads; the persistor creates a new one for each cookie.
        this.cookie = cookie;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(this);
        } catch (IOException e) {
            return null;
        }
        // NO_WRAP keeps the text on one line, and decode must use the same flag.
        return Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
    }

    /**
     * @return the cookie, or null when the text is not one that encode wrote
     */
    public Cookie decode(String encodedCookie) {
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(
                Base64.decode(encodedCookie, Base64.NO_WRAP)))) {
            // Malformed text, such as invalid Base64 or a different serialized class, lands in the
            // catch and yields null; a failed cast is a RuntimeException.
            return ((SerializableCookie) in.readObject()).cookie;
        } catch (IOException | ClassNotFoundException | RuntimeException e) {
            return null;
        }
    }

    /**
     * The field order here must match readObject exactly. Adding a field means changing both
     * methods, and cookies stored in the old order then decode to null and are skipped by loadAll.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        out.writeObject(cookie.name());
        out.writeObject(cookie.value());
        // A persistent cookie writes its expiry in milliseconds; a session cookie writes -1.
        out.writeLong(cookie.persistent() ? cookie.expiresAt() : NON_PERSISTENT);
        out.writeObject(cookie.domain());
        out.writeObject(cookie.path());
        out.writeBoolean(cookie.secure());
        out.writeBoolean(cookie.httpOnly());
        out.writeBoolean(cookie.hostOnly());
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        Cookie.Builder builder = new Cookie.Builder()
                .name((String) in.readObject())
                .value((String) in.readObject());
        long expiresAt = in.readLong();
        // Leaving expiresAt unset keeps the builder's default, so a session cookie is rebuilt as
        // non-persistent.
        if (expiresAt != NON_PERSISTENT) {
            builder.expiresAt(expiresAt);
        }
        // The domain is read here but applied last, once hostOnly is known, because the builder
        // has separate domain and hostOnlyDomain setters.
        String domain = (String) in.readObject();
        builder.path((String) in.readObject());
        if (in.readBoolean()) {
            builder.secure();
        }
        if (in.readBoolean()) {
            builder.httpOnly();
        }
        if (in.readBoolean()) {
            builder.hostOnlyDomain(domain);
        } else {
            builder.domain(domain);
        }
        // build() throws when the name, value or domain is missing, and decode turns that into
        // null.
        cookie = builder.build();
    }
}
