/*
 * Routes successful responses. Four special codes go to logoutWhenError with a mapped argument,
 * and every other code goes to doOnSuccess.
 */
package com.ai.addxbase

abstract class BaseHttpRequestCallback<T> : CallBack<T> {
    override fun onSuccess(code: Int, msg: String, data: T?) {
        when (code) {
            -1025 -> logoutWhenError(0)
            -1024 -> logoutWhenError(-2)
            -1023 -> logoutWhenError(-1)
            -1022 -> logoutWhenError(0)
            else -> doOnSuccess(code, msg, data)
        }
    }

    abstract fun logoutWhenError(int: Int)

    abstract fun doOnSuccess(code: Int, msg: String?, data: T?)

}
