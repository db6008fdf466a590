/*
 * Wraps an OkHttp cookie so equality and hashing depend only on name, domain, path and the secure
 * and hostOnly flags. A cookie with the same identity but a new value or expiry therefore counts
 * as the same element in hash-based sets.
 */
package com.mivaro.base.login.cookie;

import okhttp3.Cookie;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Cookies基于他们的名称、主机和路径的id包装器。
 * Simple wrapper class for Cookies, based on their unique identity strings.
 */
class CookieIdentity {

	/**
	 * Wraps each cookie in the input's iteration order and keeps duplicates; the list is sized up
	 * front from the collection.
	 */
	static List<CookieIdentity> wrap(Collection<Cookie> cookies) {
		List<CookieIdentity> identifiable = new ArrayList<>(cookies.size());
		for (Cookie cookie : cookies) {
			identifiable.add(new CookieIdentity(cookie));
		}
		return identifiable;
	}

	private Cookie cookie;

	CookieIdentity(final Cookie c) {
		this.cookie = c;
	}


	Cookie getCookie() {
		return cookie;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof CookieIdentity)) {
			return false;
		}

		// 比较名称、域名、路径、secure 及 hostOnly
		CookieIdentity that = (CookieIdentity) o;
		return that.cookie.name().equals(cookie.name())
				&& that.cookie.domain().equals(cookie.domain()) && that.cookie.path().equals(cookie.path())
				&& (that.cookie.secure() == cookie.secure()) && (that.cookie.hostOnly() == cookie.hostOnly());
	}

	@Override
	public int hashCode() {
		int hash = 17;
		hash = 31 * hash + cookie.name().hashCode();
		hash = 31 * hash + cookie.domain().hashCode();
		hash = 31 * hash + cookie.path().hashCode();
		// True maps to 0 and false to 1. Any fixed mapping works, because equals compares the same
		// five parts and so equal objects always hash equally.
		hash = 31 * hash + (cookie.secure() ? 0 : 1);
		hash = 31 * hash + (cookie.hostOnly() ? 0 : 1);
		return hash;
	}
}
