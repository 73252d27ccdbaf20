/*
 * A function object that sets a shared BooleanRef to true when invoked, marking the bind as
 * successful.
 */
package com.ai.addxbind.devicebind

import kotlin.jvm.internal.Ref

/**
 * 修改绑定状态
 */
class BindSuccessSetter(private val bindSuccess: Ref.BooleanRef) : () -> Unit {
    override fun invoke() {
        bindSuccess.element = true
    }
}
