/*
 * process picks one rule by sorting each list by descending priority and taking the first match.
 * apply then turns that rule's type and params into the output, using mask for the character
 * replacement. An exception while matching or applying, such as a bad regex or an unknown hash
 * algorithm, yields the raw value if failOpen is set, else "***".
 */
package com.a4x.ble.utils.sensitive

import java.security.MessageDigest

/**
 * Masks a logged value by the rules of SensitiveConfigLoader's config: the key-based rule of
 * highest priority whose pattern matches the key, else the value-based rule whose pattern matches
 * the value. Without a config, or with the rules disabled, the value stays as it is.
 */
object SensitiveDataProcessor {

    @JvmStatic
    fun process(key: String, value: String): String {
        val config = SensitiveConfigLoader.getConfig() ?: return value
        if (!config.globalSettings.enabled) return value
        return try {
            // Keys match by equality or by substring, ignoring case unless caseSensitive is set;
            // any key match wins over every value rule.
            val keyRule = config.keyBasedRules.sortedByDescending { it.priority }.firstOrNull { rule ->
                rule.keyPatterns.any { pattern ->
                    if (rule.exactMatch) key.equals(pattern, ignoreCase = !rule.caseSensitive)
                    else key.contains(pattern, ignoreCase = !rule.caseSensitive)
                }
            }
            if (keyRule != null) return apply(keyRule.processType, keyRule.params, value)
            val valueRule = config.valueBasedRules.sortedByDescending { it.priority }
                .firstOrNull { Regex(it.valuePattern).containsMatchIn(value) }
            if (valueRule != null) apply(valueRule.processType, valueRule.params, value) else value
        } catch (e: Exception) {
            if (config.globalSettings.failOpen) value else "***"
        }
    }

    private fun apply(type: ProcessType, params: ProcessParams?, value: String): String {
        val mask = params?.maskChar ?: "*"
        return when (type) {
            ProcessType.MASK -> mask(value, params?.keepPrefix ?: 0, params?.keepSuffix ?: 0, mask)
            ProcessType.EMAIL -> {
                val at = value.indexOf('@')
                if (at <= 0) mask(value, 0, 0, mask)
                else mask(value.substring(0, at), params?.keepPrefix ?: 1, 0, mask) + value.substring(at)
            }
            ProcessType.CLEAN -> ""
            ProcessType.HASH -> {
                val digest = MessageDigest.getInstance(params?.algorithm ?: "SHA-256")
                digest.digest(((params?.salt ?: "") + value).toByteArray()).joinToString("") { "%02x".format(it) }
            }
            ProcessType.MACADDRESS -> value.split(':', '-').let { parts ->
                if (parts.size < 2) mask(value, 0, 0, mask)
                else parts.mapIndexed { i, p -> if (i < parts.size - 2) mask.repeat(p.length) else p }.joinToString(":")
            }
            ProcessType.IP -> value.split('.').let { parts ->
                if (parts.size != 4) mask(value, 0, 0, mask)
                else parts.mapIndexed { i, p -> if (i in 1..2) mask.repeat(p.length) else p }.joinToString(".")
            }
        }
    }

    private fun mask(value: String, keepPrefix: Int, keepSuffix: Int, mask: String): String {
        // If the kept ends would meet, everything is masked: prefix 2 and suffix 2 turn abcdef
        // into ab**ef but abc into ***.
        if (keepPrefix + keepSuffix >= value.length) return mask.repeat(value.length)
        return value.take(keepPrefix) + mask.repeat(value.length - keepPrefix - keepSuffix) + value.takeLast(keepSuffix)
    }
}
