/*
 * Gives callers a namespaced front end over a CacheServiceProtocol: each key is prefixed with the
 * namespace and a colon before it reaches the backing service, so managers with different
 * namespaces do not clash on keys. The service is built lazily on first use, taken from the
 * factory given to initialize() if that factory returns one, and otherwise made from a memory
 * store plus an optional disk store. initialize() should therefore run before an instance's first
 * cache call, because an instance whose service already exists does not see settings made later.
 */
package com.ai.addxbase.a4xcache

import java.io.File
import java.io.IOException
import java.security.NoSuchAlgorithmException

class A4xCacheManager(
    private val namespace: String = "default"
) {

    private val cache: CacheServiceProtocol by lazy {
        val factory = serviceFactory
        if (factory != null) {
            val customCache = factory.create(namespace)
            // A factory that returns null for this namespace falls back to the default service.
            if (customCache != null) return@lazy customCache
        }
        createDefaultCacheService()
    }

    private fun createDefaultCacheService(): CacheServiceProtocol {
        val serializer = GsonCacheSerializer()
        val memoryStore = MemoryCacheStore()
        // Without a root directory from initialize(), no disk store is made and data lives only in
        // memory.
        val diskDirectory = cacheRootDir?.let { File(it, namespace) }
        val diskStore = diskDirectory?.let { DiskCacheStore(it, serializer) }
        return DefaultCacheService(memoryStore, diskStore)
    }

    private fun namespacedKey(key: String): String {
        return "$namespace:$key"
    }

    @Throws(NoSuchAlgorithmException::class)
    fun clearAll() {
        cache.removeByPrefix("$namespace:")
    }

    @Throws(IOException::class, NoSuchAlgorithmException::class)
    fun <T> get(forKey: String, type: Class<T>): T? {
        return cache.get(namespacedKey(forKey), type)
    }

    @Throws(NoSuchAlgorithmException::class)
    fun remove(forKey: String) {
        cache.remove(namespacedKey(forKey))
    }

    @Throws(NoSuchAlgorithmException::class)
    fun removeByPrefix(prefix: String) {
        // With namespace "default" and prefix "img", this removes every key starting with
        // "default:img".
        cache.removeByPrefix(namespacedKey("$prefix"))
    }

    fun removeFromMemory(forKey: String) {
        cache.removeFromMemory(namespacedKey(forKey))
    }

    @Throws(IOException::class, NoSuchAlgorithmException::class)
    fun <T> save(value: T, forKey: String, expiration: Long? = null) {
        cache.set(value = value, key = namespacedKey(forKey), ttlMillis = expiration)
    }

    @Throws(IOException::class, NoSuchAlgorithmException::class)
    fun <T> saveColdData(value: T, forKey: String) {
        // This and the next two variants store values with no expiry time.
        cache.set(value = value, key = namespacedKey(forKey), memory = false, disk = true)
    }

    @Throws(IOException::class, NoSuchAlgorithmException::class)
    fun <T> saveHotData(value: T, forKey: String) {
        cache.set(value = value, key = namespacedKey(forKey), memory = true, disk = true)
    }

    @Throws(IOException::class, NoSuchAlgorithmException::class)
    fun <T> saveTempData(value: T, forKey: String) {
        cache.set(value = value, key = namespacedKey(forKey), memory = true, disk = false)
    }

    companion object {

        private var cacheRootDir: File? = null
        private var serviceFactory: CacheServiceFactory? = null

        val shared = A4xCacheManager()

        fun initialize(cacheDir: File, serviceFactory: CacheServiceFactory? = null) {
            // Files go under an a4x_cache subfolder, and each namespace then gets its own folder
            // inside it.
            this.cacheRootDir = File(cacheDir, "a4x_cache").apply { mkdirs() }
            this.serviceFactory = serviceFactory
        }
    }
}
