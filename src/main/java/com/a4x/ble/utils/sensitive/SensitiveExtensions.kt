/*
 * Masks map contents and single values for output by passing each string and number, with its key,
 * through SensitiveDataProcessor.process. maskSensitiveInfo walks nested maps recursively. The two
 * toDesensitizedString forms format one value, and any type they don't handle falls back to
 * toString.
 */
package com.a4x.ble.utils.sensitive

/**
 * 递归脱敏 Map 中的值（字符串、数字、嵌套 Map 及集合）
 */
fun Map<String, Any>?.maskSensitiveInfo(): Map<String, Any> {
    // A null receiver yields a new empty map rather than null, so callers can chain calls without
    // null checks.
    if (this == null) {
        return LinkedHashMap()
    }
    // mapValues builds a new map with the same keys in the same iteration order, and the input map
    // is left unchanged.
    return this.mapValues { (key, value) ->
        when (value) {
            is String -> SensitiveDataProcessor.process(key, value)
            is Number -> processNumberPreservingType(key, value)  // ✅ 保持数字类型
            is Map<*, *> -> (value as Map<String, Any>).maskSensitiveInfo()
            is Collection<*> -> value.map {
                // Collection elements have no keys of their own, so each one is masked under the
                // enclosing key, and nested collections are kept as they are.
                when (it) {
                    is String -> SensitiveDataProcessor.process(key, it as String)
                    is Number -> processNumberPreservingType(key, it as Number)
                    is Map<*, *> -> (it as Map<String, Any>).maskSensitiveInfo()
                    else -> it
                }
            }
            else -> value
        }
    }
}

/**
 * 处理数字：未被脱敏时保持原有类型，否则返回脱敏后的字符串
 */
private fun processNumberPreservingType(key: String, number: Number): Any {
    val originalStr = number.toString()
    val maskedStr = SensitiveDataProcessor.process(key, originalStr)

    // If processing leaves the text unchanged, the original Number is returned, so an Int 42 stays
    // numeric. A changed result is returned as a String.
    if (maskedStr == originalStr) {
        return number
    }
    return maskedStr
}

// 1. 单个值 + 明确字段名
fun toDesensitizedString(
    key: String,
    value: Any?,
    useDesensitize: Boolean = false
): String {

    // When desensitizing is off, the raw value is printed, and a null value prints as null.
    if (!useDesensitize) {
        return "$key=$value"
    }

    val masked = when (value) {
        null -> "null"

        is String -> {
            // Empty strings print as two quote characters, so they stay visible after the = sign.
            if (value.isEmpty()) {
                "\"\""
            } else {
                SensitiveDataProcessor.process(key, value)
            }
        }

        is Number -> {
            SensitiveDataProcessor.process(key, value.toString())
        }

        is Map<*, *> -> {
            @Suppress("UNCHECKED_CAST")
            (value as Map<String, Any>).maskSensitiveInfo().toString()
        }

        else -> value.toString()
    }

    return "$key=$masked"
}

// 2. 扩展函数（字段名由调用方指定）
fun Any?.toDesensitizedString(key: String): String {
    return when (this) {
        // Unlike the keyed form, this one returns only the value without a key= prefix, and
        // collections are printed as-is through toString.
        null -> "null"
        is String -> {
            if (this.isEmpty()) "\"\"" else SensitiveDataProcessor.process(key, this)
        }
        is Map<*, *> -> {
            @Suppress("UNCHECKED_CAST")
            (this as Map<String, Any>).maskSensitiveInfo().toString()
        }
        is Collection<*> -> this.toString()
        is Number -> SensitiveDataProcessor.process(key, this.toString())
        else -> this.toString()
    }
}
