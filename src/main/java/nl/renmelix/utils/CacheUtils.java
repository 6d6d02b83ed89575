package nl.renmelix.utils;

import com.android.volley.Cache;
import com.android.volley.NetworkResponse;

public class CacheUtils {
    /**
     * Builds a cache entry for a response whose headers forbid caching; the caller stamps its
     * lifetime.
     */
    public static Cache.Entry overrideNoCacheEntry(NetworkResponse response) {
        Cache.Entry entry = new Cache.Entry();
        entry.data = response.data;
        entry.responseHeaders = response.headers;
        entry.allResponseHeaders = response.allHeaders;
        entry.serverDate = System.currentTimeMillis();
        return entry;
    }
}
