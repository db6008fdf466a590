/*
 * Stores cookies in SharedPreferences, one entry per cookie, keyed by createCookieKey and valued
 * with SerializableCookie text. Saving a cookie with the same scheme, domain, path and name
 * overwrites the earlier entry, which meets the CookiePersistor replace rule. Writes use commit,
 * so they finish synchronously on the calling thread, which is OkHttp's network thread when the
 * cookie jar calls.
 */
package com.mivaro.iot.login.lib.okhttp3.franmontiel.persistence;

import android.content.Context;
import android.content.SharedPreferences;

import com.mivaro.iot.login.lib.okhttp3.consts.URLConfig;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

/**
 * cookie 存在名为 "CookiePersistence" 的 SharedPreferences 里：键为 协议://域名路径|名称，
 * 值为 {@link SerializableCookie} 编码后的文本
 */
public class SharedPrefsCookiePersistor implements CookiePersistor {

    private final SharedPreferences sharedPreferences;

    public SharedPrefsCookiePersistor(Context context) {
        // MODE_PRIVATE makes the file readable only by this app.
        this(context.getSharedPreferences("CookiePersistence", Context.MODE_PRIVATE));
    }

    public SharedPrefsCookiePersistor(SharedPreferences sharedPreferences) {
        this.sharedPreferences = sharedPreferences;
    }

    @Override
    public List<Cookie> loadAll() {
        List<Cookie> cookies = new ArrayList<>();
        for (Map.Entry<String, ?> entry : sharedPreferences.getAll().entrySet()) {
            // The cast assumes every entry in this file is a String. Entries that fail to decode
            // are skipped here but stay in storage.
            Cookie cookie = new SerializableCookie().decode((String) entry.getValue());
            if (cookie != null) {
                cookies.add(cookie);
            }
        }
        return cookies;
    }

    @Override
    public void saveAll(Collection<Cookie> cookies) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        for (Cookie cookie : cookies) {
            editor.putString(createCookieKey(cookie), new SerializableCookie().encode(cookie));
        }
        // commit blocks until the write is done; its success flag is ignored.
        editor.commit();
    }

    @Override
    public void removeAll(Collection<Cookie> cookies) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        for (Cookie cookie : cookies) {
            editor.remove(createCookieKey(cookie));
        }
        editor.commit();
    }

    @Override
    public void clear() {
        // Wipes every entry in the file, including entries this class did not write.
        sharedPreferences.edit().clear().commit();
    }

    /**
     * 以登录服务的域名保存一个 cookie（路径 /），此后发往该域名的请求都带上它；value 为 null 时不保存
     */
    public void addCookieByNameAndValue(String name, String value) {
        if (value == null) {
            return;
        }
        // The host comes from the current login URL, so with a configured server the cookie is
        // tied to that server's host.
        HttpUrl url = HttpUrl.parse(URLConfig.getInstance().mLoginUrl);
        // Set with domain() rather than hostOnlyDomain, so it also matches subdomains. With no
        // expiry and no secure flag, it is a session cookie stored under an http key and sent over
        // both schemes.
        Cookie cookie = new Cookie.Builder().name(name).value(value).domain(url.host()).path("/").build();
        saveAll(Collections.singletonList(cookie));
    }

    private static String createCookieKey(Cookie cookie) {
        return (cookie.secure() ? "https" : "http") + "://" + cookie.domain() + cookie.path() + "|" + cookie.name();
    }
}
