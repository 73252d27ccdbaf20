/*
 * Keeps CacheWrapper entries in memory up to maxSize and evicts the least recently used key when a
 * put goes over that limit. The store map holds the entries, and accessTimes holds each key's last
 * put or get time. Writes change both maps together under the write lock. Expired entries are
 * dropped when get reads them.
 */
package com.ai.addxbase.a4xcache

import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.locks.ReentrantReadWriteLock
import kotlin.concurrent.read
import kotlin.concurrent.write

class MemoryCacheStore(private val maxSize: Int = DEFAULT_MAX_SIZE) {

    private val store = ConcurrentHashMap<String, CacheWrapper<*>>()
    private val accessTimes = ConcurrentHashMap<String, Long>()
    private val lock = ReentrantReadWriteLock()

    companion object {
        const val DEFAULT_MAX_SIZE = 256
    }

    private fun evictIfNeeded() {
        // Runs only from put, inside the write lock. For example, with maxSize 2, put a, put b,
        // get a, then put c: b has the oldest time and is removed.
        while (store.size > maxSize) {
            // 找到最久没有访问的键
            val oldestEntry = accessTimes.entries.minByOrNull { it.value } ?: break
            val oldestKey = oldestEntry.key
            store.remove(oldestKey)
            accessTimes.remove(oldestKey) // 从时间映射中也移除
        }
    }

    operator fun contains(key: String): Boolean {
        lock.read {
            return store.containsKey(key)
        }
    }

    @Suppress("UNCHECKED_CAST")
    fun <T> get(key: String, type: Class<T>): CacheWrapper<T>? {
        val wrapper = lock.read { store[key] as? CacheWrapper<T> } ?: return null

        if (wrapper.isExpired) {
            // The read lock was released above, because ReentrantReadWriteLock cannot upgrade a
            // read lock to the write lock that remove takes.
            remove(key)
            return null
        }

        // This is set without the lock, and it moves the key later in the eviction order.
        accessTimes[key] = System.currentTimeMillis()
        return wrapper
    }

    fun keys() : Set<String> {
        lock.read {
            return store.keys.toSet()
        }
    }

    fun <T> put(key: String, wrapper: CacheWrapper<T>) {
        lock.write {
            store[key] = wrapper
            accessTimes[key] = System.currentTimeMillis() // 记录插入时间
            evictIfNeeded()
        }
    }

    fun remove(key: String) {
        lock.write {
            store.remove(key)
            accessTimes.remove(key)
        }
    }

    fun removeAll() {
        lock.write {
            store.clear()
            accessTimes.clear()
        }
    }

    fun removeByPrefix(prefix: String) {
        lock.write {
            store.keys.filter { it.startsWith(prefix) }.forEach {
                store.remove(it)
                accessTimes.remove(it)
            }
        }
    }
}
