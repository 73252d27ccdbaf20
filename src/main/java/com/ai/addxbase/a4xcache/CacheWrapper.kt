/*
 * Pairs a cached value with an optional absolute expiry time in epoch milliseconds.
 */
package com.ai.addxbase.a4xcache

data class CacheWrapper<T>(
    val value: T,
    val expireAt: Long? = null
) {
    val isExpired: Boolean
        get() = expireAt != null && System.currentTimeMillis() > expireAt
}
