/*
 * Pairs a CacheMemoryUtils and a CacheDiskUtils that share the same name. Reads try memory, then
 * fall back to disk and copy any hit into memory; writes and removals go to both. getInstance
 * builds a new wrapper on every call, but the two caches behind it are shared per name.
 */
package com.ai.addxbase.cache;

import java.io.Serializable;

/** A memory cache in front of the disk cache of the same name: reads try memory first. */
public final class CacheDoubleUtils {
    private final CacheMemoryUtils memory;
    private final CacheDiskUtils disk;

    private CacheDoubleUtils(String cacheName) {
        memory = CacheMemoryUtils.getInstance(cacheName, 256);
        disk = CacheDiskUtils.getInstance(cacheName);
    }

    /** getInstance(true) is the signed-in user's own cache, getInstance(false) the shared one. */
    public static CacheDoubleUtils getInstance(boolean forUser) {
        return new CacheDoubleUtils(CacheDiskUtils.cacheName(forUser));
    }

    public Object getSerializable(String key) {
        Object value = memory.get(key);
        if (value != null) {
            return value;
        }
        value = disk.getSerializable(key);
        if (value != null) {
            memory.put(key, value);
        }
        return value;
    }

    public void put(String key, Serializable value) {
        memory.put(key, value);
        // A null value clears the key in both, since each cache treats null as a removal.
        disk.put(key, value);
    }

    public void remove(String key) {
        memory.remove(key);
        disk.remove(key);
    }
}
