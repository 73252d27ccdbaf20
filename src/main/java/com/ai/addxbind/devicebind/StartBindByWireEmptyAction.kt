/*
 * No-op action that startBindByWireFlow passes to listenerBindCheckLooper.
 */
package com.ai.addxbind.devicebind

internal object StartBindByWireEmptyAction : () -> Unit {
    override fun invoke() {
    }
}
