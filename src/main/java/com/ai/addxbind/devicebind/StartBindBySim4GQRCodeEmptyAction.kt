/*
 * Action whose invoke does nothing, so calling it has no effect.
 */
package com.ai.addxbind.devicebind

internal object StartBindBySim4GQRCodeEmptyAction : () -> Unit {
    override fun invoke() {
    }
}
