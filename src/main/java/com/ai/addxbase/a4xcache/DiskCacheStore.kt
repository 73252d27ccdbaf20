/*
 * Stores cache entries as files in one directory. Each entry is written through CacheSerializer
 * and read back as a CacheWrapper. put writes the data file through a .tmp rename and then writes
 * the .key file; get deletes entries that fail to deserialize or have expired. Every public method
 * is synchronized on the store, so calls on one instance never overlap.
 */
package com.ai.addxbase.a4xcache

import java.io.File
import java.io.IOException
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

/**
 * One file a key in directory: the file is named by the key's SHA-256, and a ".key" file beside it
 * keeps the key itself so that removeByPrefix can find it. An expired entry reads as absent and is
 * deleted.
 */
class DiskCacheStore(private val directory: File, private val serializer: CacheSerializer) {

    init {
        directory.mkdirs()
    }

    /**
     * Each of the 32 digest bytes becomes two lowercase hex digits, with leading zeros kept, so
     * byte 0x0a gives "0a" and every name is 64 characters.
     */
    @Throws(NoSuchAlgorithmException::class)
    private fun fileName(key: String): String {
        val digest = MessageDigest.getInstance("SHA-256").digest(key.toByteArray(Charsets.UTF_8))
        return digest.joinToString("") { "%02x".format(it) }
    }

    @Throws(IOException::class, NoSuchAlgorithmException::class)
    @Synchronized
    fun <T> get(key: String, type: Class<T>): CacheWrapper<T>? {
        val file = File(directory, fileName(key))
        if (!file.isFile) return null
        val wrapper = serializer.deserialize(file.readBytes(), type)
        // A null result or an expired wrapper removes both files, so a stale entry costs one read
        // and then counts as a miss.
        if (wrapper == null || wrapper.isExpired) {
            remove(key)
            return null
        }
        return wrapper
    }

    @Throws(IOException::class, NoSuchAlgorithmException::class)
    @Synchronized
    fun <T> put(key: String, wrapper: CacheWrapper<T>) {
        directory.mkdirs()
        val name = fileName(key)
        // Writing to name.tmp and then renaming means a failed write never leaves a partial file
        // under the entry's name.
        val tmp = File(directory, "$name.tmp")
        tmp.writeBytes(serializer.serialize(wrapper))
        if (!tmp.renameTo(File(directory, name))) {
            tmp.delete()
            throw IOException("cannot write cache entry $key")
        }
        File(directory, "$name.key").writeText(key, Charsets.UTF_8)
    }

    /**
     * Only checks that the data file exists, so an expired entry still counts until get removes
     * it.
     */
    @Throws(NoSuchAlgorithmException::class)
    @Synchronized
    fun contains(key: String): Boolean = File(directory, fileName(key)).isFile

    @Throws(NoSuchAlgorithmException::class)
    @Synchronized
    fun remove(key: String) {
        val name = fileName(key)
        File(directory, name).delete()
        File(directory, "$name.key").delete()
    }

    @Synchronized
    fun removeAll() {
        directory.listFiles()?.forEach { it.delete() }
    }

    @Throws(NoSuchAlgorithmException::class)
    @Synchronized
    fun removeByPrefix(prefix: String) {
        directory.listFiles { f -> f.name.endsWith(".key") }?.forEach { keyFile ->
            val key = try { keyFile.readText(Charsets.UTF_8) } catch (e: IOException) { null }
            if (key != null && key.startsWith(prefix)) remove(key)
        }
    }
}
