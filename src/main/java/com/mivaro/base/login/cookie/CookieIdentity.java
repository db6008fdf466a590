package com.mivaro.base.login.cookie;

import a.l;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Cookies基于他们的名称、主机和路径的id包装器。
 * Simple wrapper class for Cookies, based on their unique identity strings.
 */
class CookieIdentity {

	static List<CookieIdentity> wrap(Collection<l> cookies) {
		List<CookieIdentity> identifiable = new ArrayList<>(cookies.size());
		for (l cookie : cookies) {
			identifiable.add(new CookieIdentity(cookie));
		}
		return identifiable;
	}

	private l cookie;

	CookieIdentity(final l c) {
		this.cookie = c;
	}


	l getCookie() {
		return cookie;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof CookieIdentity)) {
			return false;
		}

		// 比较名称、域名、路径、secure 及 hostOnly
		CookieIdentity that = (CookieIdentity) o;
		return that.cookie.a().equals(cookie.a())
				&& that.cookie.f().equals(cookie.f()) && that.cookie.g().equals(cookie.g())
				&& (that.cookie.i() == cookie.i()) && (that.cookie.e() == cookie.e());
	}

	@Override
	public int hashCode() {
		int hash = 17;
		hash = 31 * hash + cookie.a().hashCode();
		hash = 31 * hash + cookie.f().hashCode();
		hash = 31 * hash + cookie.g().hashCode();
		hash = 31 * hash + (cookie.i() ? 0 : 1);
		hash = 31 * hash + (cookie.e() ? 0 : 1);
		return hash;
	}
}
