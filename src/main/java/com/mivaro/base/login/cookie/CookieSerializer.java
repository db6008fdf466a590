/*
 * Writes an okhttp Cookie as a fixed sequence of fields through DataOutputStream, then Base64
 * without line breaks, and decode reads the fields back in that same order. The two methods must
 * change together: adding, removing or reordering a field makes texts already stored unreadable,
 * and decode then returns null for them.
 */
package com.mivaro.base.login.cookie;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import okhttp3.Cookie;

/**
 * cookie 与字符串互转，供 {@link SharedPrefsCookiePersistor} 持久化：各字段依次写出后 Base64 编码。
 */
public class CookieSerializer {

    public String encode(Cookie cookie) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (DataOutputStream out = new DataOutputStream(bytes)) {
            out.writeUTF(cookie.name());
            out.writeUTF(cookie.value());
            // Session cookies are stored as -1, so decode leaves their expiry unset and they come
            // back as session cookies.
            out.writeLong(cookie.persistent() ? cookie.expiresAt() : -1L);
            out.writeUTF(cookie.domain());
            out.writeUTF(cookie.path());
            out.writeBoolean(cookie.secure());
            out.writeBoolean(cookie.httpOnly());
            out.writeBoolean(cookie.hostOnly());
        } catch (IOException e) {
            // The stream only writes to memory, so this branch is reached only if a write itself
            // throws; the caller then receives null.
            return null;
        }
        return Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
    }

    /**
     * @return the cookie, or null when the text is not one that encode wrote
     */
    public Cookie decode(String encodedCookie) {
        try (DataInputStream in = new DataInputStream(new ByteArrayInputStream(
                Base64.decode(encodedCookie, Base64.NO_WRAP)))) {
            Cookie.Builder builder = new Cookie.Builder().name(in.readUTF()).value(in.readUTF());
            long expiresAt = in.readLong();
            if (expiresAt != -1L) {
                builder.expiresAt(expiresAt);
            }
            // The domain is read here but applied last, because the host-only flag written after
            // it decides between hostOnlyDomain and domain.
            String domain = in.readUTF();
            builder.path(in.readUTF());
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
            return builder.build();
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }
}
