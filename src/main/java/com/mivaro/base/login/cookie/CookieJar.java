package com.mivaro.base.login.cookie;

/**
 * A cookie jar that can be queried for cookies to send to a server.
 */
public interface CookieJar extends okhttp3.CookieJar {
}
