/*
 * Implements the cache protocol with two layers: a memory store that is always present and a disk
 * store that may be null. Writes go to the chosen layers. Reads try memory first, and a disk hit
 * is copied back into memory. Removals touch both layers unless the memory-only or disk-only form
 * is used.
 */
package com.ai.addxbase.a4xcache

import java.io.IOException
import java.security.NoSuchAlgorithmException

class DefaultCacheService(
    private val memoryStore: MemoryCacheStore,
    private val diskStore: DiskCacheStore?
) : CacheServiceProtocol {

    @Throws(IOException::class, NoSuchAlgorithmException::class)
    override fun <T> get(forKey: String, type: Class<T>): T? {
        memoryStore.get(forKey, type)?.let { wrapper ->
            return wrapper.value
        }

        // A disk hit is promoted into memory with the same wrapper, so later reads are served from
        // memory with the same expiry time.
        val diskWrapper = diskStore?.get(forKey, type) ?: return null

        memoryStore.put(forKey, diskWrapper)
        return diskWrapper.value
    }

    @Throws(IOException::class, NoSuchAlgorithmException::class)
    override fun <T> set(value: T, key: String, ttlMillis: Long?) {
        // ttlMillis is relative: 60000 given at time T stores expireAt T+60000, and null means the
        // entry never expires.
        val expireAt = ttlMillis?.let { System.currentTimeMillis() + it }
        val wrapper = CacheWrapper(value, expireAt)

        memoryStore.put(key, wrapper)
        diskStore?.put(key, wrapper)
    }

    @Throws(IOException::class, NoSuchAlgorithmException::class)
    override fun <T> set(value: T, key: String, memory: Boolean, disk: Boolean) {
        // This form never sets an expiry.
        val wrapper = CacheWrapper(value)

        if (memory) memoryStore.put(key, wrapper)
        if (disk) diskStore?.put(key, wrapper)
    }

    @Throws(NoSuchAlgorithmException::class)
    override fun contains(forKey: String): Boolean {
        return memoryStore.contains(forKey) || diskStore?.contains(forKey) == true
    }

    // A stored entry counts as expired when its store no longer returns it
    @Throws(IOException::class, NoSuchAlgorithmException::class)
    override fun isExpired(forKey: String): Boolean {
        if (memoryStore.contains(forKey)) {
            return memoryStore.get(forKey, Any::class.java) == null
        }
        if (diskStore != null && diskStore.contains(forKey)) {
            return diskStore.get(forKey, Any::class.java) == null
        }
        // A key found in neither store is reported as expired.
        return true
    }

    @Throws(NoSuchAlgorithmException::class)
    override fun remove(forKey: String) {
        memoryStore.remove(forKey)
        diskStore?.remove(forKey)
    }

    override fun removeAll() {
        memoryStore.removeAll()
        diskStore?.removeAll()
    }

    @Throws(NoSuchAlgorithmException::class)
    override fun removeByPrefix(prefix: String) {
        memoryStore.removeByPrefix(prefix)
        diskStore?.removeByPrefix(prefix)
    }

    override fun removeFromMemory(forKey: String) {
        memoryStore.remove(forKey)
    }

    @Throws(NoSuchAlgorithmException::class)
    override fun removeFromDisk(forKey: String) {
        diskStore?.remove(forKey)
    }
}
