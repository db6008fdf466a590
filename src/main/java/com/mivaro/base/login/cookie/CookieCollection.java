package com.mivaro.base.login.cookie;

import a.l;

import java.util.Collection;

/**
 * 集合cookie
 * Interface which wraps a Collection of Cookies.
 */
public interface CookieCollection extends Iterable<l> {

	/**
	 * 向集合中添加查询到的cookie
	 *
	 * @param    cookies 需要添加的cookies
	 */
	void addAll(final Collection<l> cookies);
}
