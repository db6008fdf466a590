package com.mivaro.base.login.cookie;

import okhttp3.Cookie;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * 存活在内存中的cookies
 * {@link CookieCollection} 实现只会存储cookies在内存中，不会进行持久化。
 * Implementation of the {@link CookieCollection}
 * interface which simply stores cookies in memory.
 */
public class MemoryCookieStore implements CookieCollection {
    private Set<CookieIdentity> cookies = new HashSet<>();

    @Override
    public void addAll(final Collection<Cookie> cookies) {
        for (CookieIdentity identifiableCookie : CookieIdentity.wrap(cookies)) {
            // Remove currently stored equivalent Cookies to ensure the newest
            // one is kept. Otherwise, the current version will be kept
            // internally, due to how the Set interface works.
            this.cookies.remove(identifiableCookie);
            this.cookies.add(identifiableCookie);
        }
    }

    @Override
    public Iterator<Cookie> iterator() {
        return new CookieIterator();
    }

    private class CookieIterator implements Iterator<Cookie> {
        private Iterator<CookieIdentity> delegate = cookies.iterator();

        public CookieIterator() {
        }

        @Override
        public boolean hasNext() {
            return delegate.hasNext();
        }

        @Override
        public Cookie next() {
            return nextCookie();
        }

        public Cookie nextCookie() {
            return delegate.next().getCookie();
        }

        @Override
        public void remove() {
            delegate.remove();
        }

    }

}
