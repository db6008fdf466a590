package com.mivaro.base.login.cookie;

import okhttp3.Cookie;

import java.util.Collection;
import java.util.List;

/**
 * 接口增加能够被持久化。
 * An interface to add persistence to the cookie manager.
 */
public interface CookiePersistence {

	/**
	 * Loads all persisted cookies into memory
	 * 加载所有持久化cookie到内存
	 * @return the loaded cookies
	 */
	List<Cookie> load();

	/**
	 * 持久化保存cookies
	 * @param cookies cookies to be saved
	 */
	void save(Collection<Cookie> cookies);

	/**
	 * Removes cookies from persistence
	 *
	 * @param cookies cookies to be removed
	 */
	void remove(Collection<Cookie> cookies);

}
