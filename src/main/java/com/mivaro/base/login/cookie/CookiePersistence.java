package com.mivaro.base.login.cookie;

import a.l;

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
	List<l> load();

	/**
	 * 持久化保存cookies
	 * @param cookies cookies to be saved
	 */
	void save(Collection<l> cookies);

	/**
	 * Removes cookies from persistence
	 *
	 * @param cookies cookies to be removed
	 */
	void remove(Collection<l> cookies);

}
