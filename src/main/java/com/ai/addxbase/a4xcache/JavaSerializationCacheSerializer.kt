/*
 * Stores a CacheWrapper through Java object serialization. serialize copies the value and expiry
 * into the nested SerializableCacheWrapper and writes it with ObjectOutputStream. deserialize
 * reads that object back and rebuilds a CacheWrapper from it.
 */
package com.ai.addxbase.a4xcache

import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.io.Serializable

class JavaSerializationCacheSerializer : CacheSerializer {

    override fun <T> deserialize(bytes: ByteArray, type: Class<T>): CacheWrapper<T>? {
        return try {
            val inputStream = ByteArrayInputStream(bytes)
            ObjectInputStream(inputStream).use { ois ->
                val serializableWrapper = ois.readObject() as SerializableCacheWrapper
                CacheWrapper(
                    value = serializableWrapper.value as T,
                    expireAt = serializableWrapper.expireAt
                )
            }
        } catch (e: Exception) {
            null
        }
    }

    override fun <T> serialize(wrapper: CacheWrapper<T>): ByteArray {
        val serializableWrapper = SerializableCacheWrapper(
            value = wrapper.value as Serializable,
            expireAt = wrapper.expireAt
        )
        val byteArrayOutputStream = ByteArrayOutputStream()
        ObjectOutputStream(byteArrayOutputStream).use { oos ->
            oos.writeObject(serializableWrapper)
        }
        return byteArrayOutputStream.toByteArray()
    }

    // 实现 Serializable 接口以支持序列化
    class SerializableCacheWrapper(
        val value: Serializable, // 确保 value 是 Serializable
        val expireAt: Long?
    ) : Serializable {
        companion object {
            /**
             * A fixed version id keeps earlier bytes readable as long as the fields stay
             * compatible.
             */
            private const val serialVersionUID: Long = 1L
        }
    }
}
