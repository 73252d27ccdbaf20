/*
 * Logging front for the bind SDK: the companion's d, e, i and w pass tag and messages unchanged to
 * IBindLog's functions of the same name. instance is the single IBindLog object, created lazily on
 * first use, and its TAG is SmartBindSDK.
 */
package com.ai.addxbind.devicebind

import com.a4x.ble.utils.IBindLog

/** The bind SDK's log, under the tag IBindLog's instance names. */
class BindLogger private constructor() : IBindLog {
    override val TAG: String = "SmartBindSDK"

    companion object {
        @JvmStatic
        val instance: BindLogger by lazy { BindLogger() }

        fun d(tag: String, vararg messages: Any?) = IBindLog.d(tag, *messages)

        fun e(tag: String, vararg messages: Any?) = IBindLog.e(tag, *messages)

        fun i(tag: String, vararg messages: Any?) = IBindLog.i(tag, *messages)

        fun w(tag: String, vararg messages: Any?) = IBindLog.w(tag, *messages)
    }
}
