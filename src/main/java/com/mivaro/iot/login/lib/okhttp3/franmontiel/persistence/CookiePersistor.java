/*
 * Storage contract behind the cookie jar: load everything, save or remove in batches, or wipe the
 * store. Callers such as CommonOkHttpClient filter expiry themselves.
 */
package com.mivaro.iot.login.lib.okhttp3.franmontiel.persistence;

import java.util.Collection;
import java.util.List;

import okhttp3.Cookie;

/**
 * 持久保存 cookie
 */
public interface CookiePersistor {

    List<Cookie> loadAll();

    /**
     * 同名（同域、同路径）的 cookie 被替换
     */
    void saveAll(Collection<Cookie> cookies);

    void removeAll(Collection<Cookie> cookies);

    void clear();
}
