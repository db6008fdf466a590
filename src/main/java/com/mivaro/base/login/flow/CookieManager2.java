/*
 * Builds the login cookie jar once through an enum singleton: a persistent jar that combines an
 * in-memory cookie store with a SharedPreferences-based persistor, created from the context held
 * by LoginConfig.
 */
package com.mivaro.base.login.flow;

import com.mivaro.base.login.config.LoginConfig;
import com.mivaro.base.login.cookie.CookieJar;
import com.mivaro.base.login.cookie.MemoryCookieStore;
import com.mivaro.base.login.cookie.PersistentCookieJar;
import com.mivaro.base.login.cookie.SharedPrefsCookiePersistor;

/**
 * desc 初始化操作
 */
public enum CookieManager2 {

    instance;//单例

    public SharedPrefsCookiePersistor mSharedPrefsCookiePersistor;
    public CookieJar cookieJar;

    /**
     * Both fields stay null until this runs, and each call replaces them with new objects, so call
     * it after LoginConfig holds a context and before reading cookieJar.
     */
    public void initCookieJar() {
        mSharedPrefsCookiePersistor = new SharedPrefsCookiePersistor(LoginConfig.getInstance().getContext());
        cookieJar = new PersistentCookieJar(new MemoryCookieStore(), mSharedPrefsCookiePersistor);
    }
}
