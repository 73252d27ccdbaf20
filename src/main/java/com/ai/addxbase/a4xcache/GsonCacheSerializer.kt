/*
 * Converts CacheWrapper values to and from UTF-8 JSON bytes with one shared Gson instance. When
 * reading, it builds the generic wrapper type from the caller's Class so that the value field is
 * parsed as T.
 */
package com.ai.addxbase.a4xcache

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken

/**
 * 序列化
 * 有一定的局限性：
 * 1. JSON 局限性：Gson 的 JSON 作为存储格式有局限。
 * 它只能处理文本数据，不适合存储二进制数据或其他特殊数据类型，虽然可以存储编码后的二进制数据。
 * 2. 无法保证固定长匹配：Gson 在序列化对象时，没有提供确保生成固定长度 JSON 字符串的功能。
 * 如果需要在存储时强制对象具有固定长度的表示，这种方式可能会带来问题，不过对键值固定长匹配，也不是个合理的需求。
 */
class GsonCacheSerializer : CacheSerializer {

    private val gson: Gson = GsonBuilder().create()
    override fun <T> deserialize(bytes: ByteArray, type: Class<T>): CacheWrapper<T>? {
        return try {
            val json = String(bytes, Charsets.UTF_8)
            // Without this parameterized type, Gson would parse value as a map or a number instead
            // of as type.
            val wrapperType = TypeToken.getParameterized(CacheWrapper::class.java, type).type
            return gson.fromJson(json, wrapperType)
        } catch (e: Exception) {
            // Bad UTF-8 or JSON, or a type mismatch, returns null instead of throwing.
            null
        }
    }

    override fun <T> serialize(wrapper: CacheWrapper<T>): ByteArray {
        return gson.toJson(wrapper).toByteArray(Charsets.UTF_8)
    }
}
