/*
 * Wraps OkHttp's HttpLoggingInterceptor, which does the logging, and sends every line it writes to
 * LogUtils.d under the tag HttpLog.
 */
package com.ai.addxnet

import com.belvovia.common.utils.LogUtils
import okhttp3.Interceptor
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor

/**
 * OkHttp's logging interceptor writing through LogUtils; the level says how much of each call
 * is logged.
 */
class MyHttpLoggingInterceptor : Interceptor {
    enum class Level { NONE, BASIC, HEADERS, BODY }

    private val delegate = HttpLoggingInterceptor { message -> LogUtils.d("HttpLog", message) }

    /**
     * Maps the level by enum name, so every Level constant must match a
     * HttpLoggingInterceptor.Level name or valueOf throws IllegalArgumentException. Until this is
     * called, the delegate keeps OkHttp's default NONE. Returns this so calls can be chained.
     */
    fun setLevel(level: Level): MyHttpLoggingInterceptor {
        delegate.level = HttpLoggingInterceptor.Level.valueOf(level.name)
        return this
    }

    override fun intercept(chain: Interceptor.Chain): Response = delegate.intercept(chain)
}
