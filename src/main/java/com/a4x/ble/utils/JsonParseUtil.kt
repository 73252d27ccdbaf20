/*
 * Wraps fastjson JSONObject lookups so that missing keys, wrong types and thrown exceptions yield
 * a default or null instead of propagating, and logs any caught exception under one tag. The plain
 * functions take the object as a parameter. The rest are extension functions, usable inside this
 * object's scope or when imported.
 */
package com.a4x.ble.utils

import android.util.Log
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject

object JsonParseUtil {
    const val TAG = "JsonParseUtil"

    /**
     * 安全获取字符串字段值
     * @param key 字段名
     * @param defaultValue 默认值，当字段不存在或类型错误时返回
     * @return 字段值或默认值
     */
    fun getStringSafely(json: JSONObject, key: String, defaultValue: String = ""): String {
        try {
            val value = json[key]
            // Any non-null value is stringified, so a number 5 returns "5"; only an absent key or
            // a JSON null gives the default.
            return value?.toString() ?: defaultValue
        } catch (e: Exception) {
            Log.e(TAG, "Failed to get String value for key: $key", e)
            return defaultValue
        }
    }

    /**
     * 安全获取整数字段值
     * @param key 字段名
     * @param defaultValue 默认值，当字段不存在或类型错误时返回
     * @return 字段值或默认值
     */
    fun getIntSafely(json: JSONObject, key: String, defaultValue: Int = -1): Int {
        try {
            val value = json[key]
            // Only a value already boxed as Int counts; a Long, a decimal or the string "5"
            // returns the default, which is -1 unless one is given.
            return (value as? Int) ?: defaultValue
        } catch (e: Exception) {
            Log.e(TAG, "Failed to get Int value for key: $key", e)
            return defaultValue
        }
    }

    /**
     * 安全获取浮点数字段值
     * @param key 字段名
     * @param defaultValue 默认值，当字段不存在或类型错误时返回
     * @return 字段值或默认值
     */
    fun JSONObject.getDoubleSafely(key: String, defaultValue: Double = 0.0): Double {
        try {
            val value = this[key]
            // Unlike the Int lookup, numeric strings are accepted: "2.5" gives 2.5, while "abc" or
            // a boolean gives the default.
            return when (value) {
                is Number -> value.toDouble()
                is String -> value.toDoubleOrNull() ?: defaultValue
                else -> defaultValue
            }
        } catch (e: Exception) {
            Log.e(TAG, "Failed to get Double value for key: $key", e)
            return defaultValue
        }
    }

    /**
     * 安全获取布尔字段值
     * @param key 字段名
     * @param defaultValue 默认值，当字段不存在或类型错误时返回
     * @return 字段值或默认值
     */
    fun JSONObject.getBooleanSafely(key: String, defaultValue: Boolean = false): Boolean {
        try {
            // Only a real boolean is taken; the string "true" yields the default.
            return this[key] as? Boolean ?: defaultValue
        } catch (e: Exception) {
            Log.e(TAG, "Failed to get Boolean value for key: $key", e)
            return defaultValue
        }
    }

    /**
     * 安全获取JSONObject字段值
     * @param key 字段名
     * @return JSONObject或null
     */
    fun JSONObject.getJSONObjectSafely(key: String): JSONObject? {
        try {
            // Any exception from getJSONObject is logged and turned into null.
            return this.getJSONObject(key)
        } catch (e: Exception) {
            Log.e(TAG, "Failed to get JSONObject value for key: $key", e)
            return null
        }
    }

    /**
     * 安全获取JSONArray字段值
     * @param key 字段名
     * @return JSONArray或null
     */
    fun JSONObject.getJSONArraySafely(key: String): JSONArray? {
        try {
            return this.getJSONArray(key)
        } catch (e: Exception) {
            Log.e(TAG, "Failed to get JSONArray value for key: $key", e)
            return null
        }
    }

    /**
     * 安全解析JSON字符串
     * @param jsonString JSON字符串
     * @param onError 错误处理回调
     * @return JSONObject或null
     */
    fun parseJsonSafely(jsonString: String, onError: ((Exception) -> Unit)? = null): JSONObject? {
        return try {
            // On a parse failure the error is logged, passed to onError if supplied, and null is
            // returned.
            JSON.parseObject(jsonString)
        } catch (e: Exception) {
            Log.e(TAG, "Failed to parse JSON response", e)
            onError?.invoke(e)
            null
        }
    }
}
