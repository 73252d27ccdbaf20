/*
 * Function object that builds a new BindCore on every invocation.
 */
package com.ai.addxbind.devicebind

internal object BindCoreFactory : () -> BindCore {

    override fun invoke(): BindCore = BindCore()
}
