/*
 * Keeps cookies in an in-memory collection backed by a persistence store. The constructor fills
 * the cache from load(), each response's cookies go to both, and each request reads only from the
 * cache while pruning expired entries from both.
 */
package com.mivaro.base.login.cookie;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 实现提供持久性的CookieJar接口。
 * Implementation of the CookieJar interface which adds persistence support.
 */
public class PersistentCookieJar implements CookieJar {
	private CookieCollection cache;
	private CookiePersistence persistence;

	public PersistentCookieJar(final CookieCollection cache,
			final CookiePersistence persistence) {
		this.cache = cache;
		this.persistence = persistence;

		// Cookies persisted earlier are in the cache before the first request is served.
		this.cache.addAll(persistence.load());
	}

	/**
	 * 保存cookies到缓存并持久化
	 */
	@Override
	public synchronized void saveFromResponse(final HttpUrl url,
			final List<Cookie> cookies) {
		cache.addAll(cookies);
		persistence.save(cookies);
	}

	/**
	 * 返回与url匹配的未过期cookies，并移除已过期的cookies
	 */
	@Override
	public synchronized List<Cookie> loadForRequest(final HttpUrl url) {
		List<Cookie> oldCookies = new ArrayList<>();
		List<Cookie> validCookies = new ArrayList<>();
		// Walks the iterator directly so expired cookies can be removed from the cache during the
		// loop.
		for (Iterator<Cookie> it = cache.iterator(); it.hasNext(); ) {
			Cookie currentCookie = it.next();
			if (isExpired(currentCookie)) {
				oldCookies.add(currentCookie);
				it.remove();
			} else if (currentCookie.matches(url)) {
				validCookies.add(currentCookie);
			}
		}

		// Expired cookies leave storage in one batch after the loop; an empty list is passed when
		// none expired.
		persistence.remove(oldCookies);

		return validCookies;
	}

	private static boolean isExpired(Cookie cookie) {
		// A cookie counts as expired only when expiresAt is strictly earlier than the current
		// epoch milliseconds.
		return cookie.expiresAt() < System.currentTimeMillis();
	}

}
