/*
 * Holds named LruCache instances in a static map, one per name, created on first request. With
 * LruCache's default size of one per entry, maxCount counts entries, not bytes.
 */
package com.ai.addxbase.cache;

import android.util.LruCache;

import java.util.HashMap;
import java.util.Map;

/** A named in-memory cache that keeps at most maxCount entries, dropping the least recently used. */
public final class CacheMemoryUtils {
    /**
     * Touched only inside the synchronized getInstance.
     */
    private static final Map<String, CacheMemoryUtils> INSTANCES = new HashMap<>();
    private final LruCache<String, Object> cache;

    private CacheMemoryUtils(int maxCount) {
        cache = new LruCache<>(maxCount);
    }

    /** The cache of that name; the first call's maxCount sizes it. */
    public static synchronized CacheMemoryUtils getInstance(String cacheName, int maxCount) {
        CacheMemoryUtils instance = INSTANCES.get(cacheName);
        if (instance == null) {
            instance = new CacheMemoryUtils(maxCount);
            INSTANCES.put(cacheName, instance);
        }
        return instance;
    }

    public Object get(String key) {
        return cache.get(key);
    }

    public void put(String key, Object value) {
        // LruCache rejects null values, so a null is turned into a removal.
        if (value == null) {
            cache.remove(key);
        } else {
            cache.put(key, value);
        }
    }

    public Object remove(String key) {
        return cache.remove(key);
    }
}
