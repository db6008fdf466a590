/*
 * Stores each cookie as an encoded string in SharedPreferences, keyed by scheme, domain, path and
 * name, so saving a cookie with an existing key overwrites that entry. load() decodes every stored
 * value, skips any that decode to null, and keeps the resulting list for getCachedCookies. save
 * and remove each batch their changes in one editor and commit synchronously.
 */
package com.mivaro.base.login.cookie;

import okhttp3.Cookie;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * {@link CookiePersistence}的默认实现
 * 存放cookies到Android SharedPreferences.
 * Default implementation of the {@link CookiePersistence}
 * interface, storing cookies to
 * Android {@link SharedPreferences}.
 */
public class SharedPrefsCookiePersistor implements CookiePersistence {

    private final SharedPreferences prefs;

    /**
     * Null until load() runs; it then holds the list load returned and is not updated by save,
     * remove or clearAll.
     */
    private List<Cookie> cookies;

    public SharedPrefsCookiePersistor(Context context) {
        this(context.getSharedPreferences("CookiePersistence",
                Context.MODE_PRIVATE));
    }
    public SharedPrefsCookiePersistor(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    @Override
    public List<Cookie> load() {
        List<Cookie> cookies = new ArrayList<>(prefs.getAll().size());

        for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
            // Each stored value is cast to String, so a value of another type in these preferences
            // throws ClassCastException here.
            String serializedCookie = (String) entry.getValue();
            Cookie cookie = new CookieSerializer().decode(serializedCookie);

            if (cookie != null) {
                cookies.add(cookie);
            }
        }
        setCached(cookies);
        return cookies;
    }

    @Override
    public void save(Collection<Cookie> cookies) {
        SharedPreferences.Editor prefsWriter = prefs.edit();
        for (Cookie cookie : cookies) {
            prefsWriter.putString(keyFor(cookie), new CookieSerializer().encode(cookie));
        }
        // commit() writes to disk on the calling thread before returning.
        prefsWriter.commit();
    }

    @Override
    public void remove(Collection<Cookie> cookies) {
        SharedPreferences.Editor prefsWriter = prefs.edit();
        for (Cookie cookie : cookies) {
            prefsWriter.remove(keyFor(cookie));
        }
        prefsWriter.commit();
    }

    // 键格式：协议://域名路径|名称
    private static String keyFor(Cookie cookie) {
        return (cookie.secure() ? "https" : "http") + "://" + cookie.domain()
                + cookie.path() + "|" + cookie.name();
    }

    public void clearAll() {
        // Removes every key in these preferences, including keys not written by this class, and
        // leaves the cached list unchanged.
        prefs.edit().clear().commit();
    }

    public List<Cookie> getCachedCookies() {
        return cookies;
    }

    private void setCached(List<Cookie> cookies) {
        this.cookies = cookies;
    }
}
