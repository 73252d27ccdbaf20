/*
 * No-op action that startBindByQRCodeFlow passes to listenerBindCheckLooper.
 */
package com.ai.addxbind.devicebind

internal object StartBindByQRCodeEmptyAction : () -> Unit {
    override fun invoke() {
    }
}
