/*
 * Builds the splash ad configuration from the ABTest map stored under KEY_CONFIG, unless a test
 * config has been set. The map may hold its fields directly or inside a nested "value" map. Each
 * field may be a plain value, a string, or a map with "content" or "value". parseConfig fills in
 * defaults and applies lower bounds. Any exception gives the all-default AdMobConfig.
 */
package com.ai.addxbase

import com.belvovia.common.utils.LogUtils
import java.util.LinkedHashMap

object AdConfigManager {

    private const val KEY_CONFIG = "admob_splash_config"

    /**
     * When this is non-null, getConfig returns it as is and never reads ABTest.
     */
    @JvmField
    var sTestConfig: AdMobConfig? = null

    fun getConfig(): AdMobConfig {
        sTestConfig?.let { return it }
        val map = ABTest.getInstance().getMap(KEY_CONFIG)
        return parseConfig(map)
    }

    fun parseConfig(map: Map<String, Any>): AdMobConfig {
        // An empty map gives all defaults, so globalEnabled stays false.
        if (map.isEmpty()) return AdMobConfig()
        LogUtils.d("AdConfigManager", "raw map: $map")
        try {
            val value = map["value"]
            // If the payload has a nested "value" map, only its String-keyed, non-null entries are
            // used. Otherwise the top-level map itself holds the fields.
            val data: Map<String, Any> = if (value is Map<*, *>) {
                // 只保留 String 键且值不为空的条目
                val entries = LinkedHashMap<String, Any>()
                for ((key, entryValue) in value) {
                    if (key is String && entryValue != null) {
                        entries[key] = entryValue
                    }
                }
                entries
            } else {
                map
            }
            // Lower bounds are applied after parsing. For example, an interval of -5 becomes 1, a
            // daily limit of 0 becomes 1, and a timeout of 200 ms becomes 1000.
            return AdMobConfig(
                // 兼容旧字段 global_enabled 和新字段 globalEnabled，任一为 true 即视为开启
                globalEnabled = getBoolean(data, "global_enabled", false) || getBoolean(data, "globalEnabled", false),
                coldStartEnabled = getBoolean(data, "cold_start_enabled", true),
                hotStartEnabled = getBoolean(data, "hot_start_enabled", true),
                hotStartHomeOnly = getBoolean(data, "hot_start_home_only", false),
                hotStartInterval = getLong(data, "hot_start_interval", 300L).coerceAtLeast(1L),
                backgroundThreshold = getLong(data, "background_threshold", 30L).coerceAtLeast(1L),
                dailyLimit = getInt(data, "daily_limit", 5).coerceAtLeast(1),
                adWaitTimeoutMs = getLong(data, "ad_wait_timeout_ms", 5000L).coerceAtLeast(1000L)
            ).also {
                LogUtils.d("AdConfigManager", "parsed config: $it")
            }
        } catch (e: Exception) {
            // Any parsing exception falls back to the default config, not to a partially filled
            // one.
            e.printStackTrace()
            return AdMobConfig()
        }
    }

    /**
     * toBoolean is true only for "true" (ignoring case), so values like "1" or "yes" give false
     * rather than the default. For a map, the "value" key is read only when "content" is absent.
     */
    private fun getBoolean(map: Map<String, Any>, key: String, default: Boolean): Boolean {
        val value = map[key] ?: return default
        return when (value) {
            is Boolean -> value
            is Map<*, *> -> value["content"]?.toString()?.toBoolean() ?: value["value"]?.toString()?.toBoolean() ?: default
            else -> value.toString().toBoolean()
        }
    }

    /**
     * A Number is truncated by toInt, so 2.9 gives 2. Strings that do not parse fall back to the
     * default.
     */
    private fun getInt(map: Map<String, Any>, key: String, default: Int): Int {
        val value = map[key] ?: return default
        return when (value) {
            is Number -> value.toInt()
            is Map<*, *> -> value["content"]?.toString()?.toIntOrNull() ?: value["value"]?.toString()?.toIntOrNull() ?: default
            else -> value.toString().toIntOrNull() ?: default
        }
    }

    /**
     * Works the same as getInt but on Long. For example, "300" gives 300 and "abc" gives the
     * default.
     */
    private fun getLong(map: Map<String, Any>, key: String, default: Long): Long {
        val value = map[key] ?: return default
        return when (value) {
            is Number -> value.toLong()
            is Map<*, *> -> value["content"]?.toString()?.toLongOrNull() ?: value["value"]?.toString()?.toLongOrNull() ?: default
            else -> value.toString().toLongOrNull() ?: default
        }
    }
}
