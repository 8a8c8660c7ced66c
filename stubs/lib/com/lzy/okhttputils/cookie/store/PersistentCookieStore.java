package com.lzy.okhttputils.cookie.store;

// Stand-in for the okhttputils library: the cookie jar of the shared client. Cookies are kept per
// host in memory for as long as the app runs, and handed back to matching requests until they expire.

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

public class PersistentCookieStore implements CookieJar {

    private final Map<String, List<Cookie>> cookies = new HashMap<String, List<Cookie>>();

    @Override
    public synchronized void saveFromResponse(HttpUrl url, List<Cookie> received) {
        List<Cookie> list = cookies.get(url.host());
        if (list == null) {
            list = new ArrayList<Cookie>();
            cookies.put(url.host(), list);
        }
        for (Cookie cookie : received) {
            // A new cookie replaces the one with the same name, domain and path.
            Iterator<Cookie> it = list.iterator();
            while (it.hasNext()) {
                Cookie old = it.next();
                if (old.name().equals(cookie.name()) && old.domain().equals(cookie.domain())
                        && old.path().equals(cookie.path())) {
                    it.remove();
                }
            }
            list.add(cookie);
        }
    }

    @Override
    public synchronized List<Cookie> loadForRequest(HttpUrl url) {
        List<Cookie> result = new ArrayList<Cookie>();
        List<Cookie> list = cookies.get(url.host());
        if (list == null) return result;
        long now = System.currentTimeMillis();
        Iterator<Cookie> it = list.iterator();
        while (it.hasNext()) {
            Cookie cookie = it.next();
            if (cookie.expiresAt() < now) {
                it.remove();
            } else if (cookie.matches(url)) {
                result.add(cookie);
            }
        }
        return result;
    }
}
