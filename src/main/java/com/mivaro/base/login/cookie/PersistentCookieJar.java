package com.mivaro.base.login.cookie;

import a.l;
import a.t;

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

		this.cache.addAll(persistence.load());
	}

	/**
	 * 保存cookies到缓存并持久化
	 */
	@Override
	public synchronized void a(final t url,
			final List<l> cookies) {
		cache.addAll(cookies);
		persistence.save(cookies);
	}

	/**
	 * 返回与url匹配的未过期cookies，并移除已过期的cookies
	 */
	@Override
	public synchronized List<l> a(final t url) {
		List<l> oldCookies = new ArrayList<>();
		List<l> validCookies = new ArrayList<>();
		for (Iterator<l> it = cache.iterator(); it.hasNext(); ) {
			l currentCookie = it.next();
			if (isExpired(currentCookie)) {
				oldCookies.add(currentCookie);
				it.remove();
			} else if (currentCookie.a(url)) {
				validCookies.add(currentCookie);
			}
		}

		persistence.remove(oldCookies);

		return validCookies;
	}

	private static boolean isExpired(l cookie) {
		return cookie.d() < System.currentTimeMillis();
	}

}
