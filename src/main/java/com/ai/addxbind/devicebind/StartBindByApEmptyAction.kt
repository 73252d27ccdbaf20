/*
 * Action object whose invoke does nothing, so calling it has no effect.
 */
package com.ai.addxbind.devicebind

internal object StartBindByApEmptyAction : () -> Unit {
    override fun invoke() {
    }
}
