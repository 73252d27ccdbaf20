/*
 * Declares the operations a cache backend offers: typed reads, two kinds of write (one with a
 * time-to-live, one choosing the memory and disk targets), existence and expiry checks, and
 * removal by key, by prefix, of everything, or from a single layer. A4xCacheManager calls it with
 * keys that already carry the namespace prefix.
 */
package com.ai.addxbase.a4xcache

import java.io.IOException
import java.security.NoSuchAlgorithmException

interface CacheServiceProtocol {

    @Throws(IOException::class, NoSuchAlgorithmException::class)
    fun <T> get(key: String, valueType: Class<T>): T?
    @Throws(IOException::class, NoSuchAlgorithmException::class)
    fun <T> set(value: T, key: String, ttlMillis: Long? = null)
    @Throws(IOException::class, NoSuchAlgorithmException::class)
    fun <T> set(value: T, key: String, memory: Boolean = true, disk: Boolean = true)

    /**
     * 检查缓存是否存在
     */
    @Throws(NoSuchAlgorithmException::class)
    fun contains(key: String): Boolean
    /**
     * 检查缓存是否过期
     */
    @Throws(IOException::class, NoSuchAlgorithmException::class)
    fun isExpired(key: String): Boolean

    /**
     * 删除
     */
    @Throws(NoSuchAlgorithmException::class)
    fun remove(key: String)
    fun removeAll()
    @Throws(NoSuchAlgorithmException::class)
    fun removeByPrefix(prefix: String)

    /**
     * 专门操作磁盘/内存的删除
     */
    fun removeFromMemory(key: String)
    @Throws(NoSuchAlgorithmException::class)
    fun removeFromDisk(key: String)
}
