/*
 * Routes bind logging through LogUtils with two bracketed tags: an outer one naming the logger and
 * an inner one given per call, with messages joined by spaces. Implementers log under their own
 * TAG. The companion functions log under the TAG of the instance registered with setInstance, or
 * under the default name until one is set or when its TAG is null.
 */
package com.a4x.ble.utils

import com.belvovia.common.utils.LogUtils

interface IBindLog {
    /**
     * A null TAG prints as "[null]" from these member functions.
     */
    val TAG: String?

    fun d(tag: String, vararg messages: Any?) {
        LogUtils.d("[$TAG]", "[$tag] : " + messages.joinToString(" "))
    }

    fun e(tag: String, vararg messages: Any?) {
        LogUtils.e("[$TAG]", "[$tag] : " + messages.joinToString(" "))
    }

    fun i(tag: String, vararg messages: Any?) {
        LogUtils.i("[$TAG]", "[$tag] : " + messages.joinToString(" "))
    }

    fun v(tag: String, vararg messages: Any?) {
        LogUtils.v("[$TAG]", "[$tag] : " + messages.joinToString(" "))
    }

    fun w(tag: String, vararg messages: Any?) {
        LogUtils.w("[$TAG]", "[$tag] : " + messages.joinToString(" "))
    }

    companion object {
        private var instance: IBindLog? = null

        private val defalut = "SmartBindSDK"

        fun setInstance(log: IBindLog) {
            instance = log
        }

        /**
         * For example, i("Scan", "found", 3) with no instance logs tag "[SmartBindSDK]" and
         * message "[Scan] : found 3".
         */
        fun d(tag: String, vararg messages: Any?) {
            LogUtils.d("[${instance?.TAG ?: defalut}]", "[$tag] : " + messages.joinToString(" "))
        }

        fun e(tag: String, vararg messages: Any?) {
            LogUtils.e("[${instance?.TAG ?: defalut}]", "[$tag] : " + messages.joinToString(" "))
        }

        fun i(tag: String, vararg messages: Any?) {
            LogUtils.i("[${instance?.TAG ?: defalut}]", "[$tag] : " + messages.joinToString(" "))
        }

        fun v(tag: String, vararg messages: Any?) {
            LogUtils.v("[${instance?.TAG ?: defalut}]", "[$tag] : " + messages.joinToString(" "))
        }

        fun w(tag: String, vararg messages: Any?) {
            LogUtils.w("[${instance?.TAG ?: defalut}]", "[$tag] : " + messages.joinToString(" "))
        }
    }
}
