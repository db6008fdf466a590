package com.mivaro.base.login.cookie;

import okhttp3.Cookie;

import java.util.Collection;

/**
 * 集合cookie
 * Interface which wraps a Collection of Cookies.
 */
public interface CookieCollection extends Iterable<Cookie> {

	/**
	 * 向集合中添加查询到的cookie
	 *
	 * @param    cookies 需要添加的cookies
	 */
	void addAll(final Collection<Cookie> cookies);
}
