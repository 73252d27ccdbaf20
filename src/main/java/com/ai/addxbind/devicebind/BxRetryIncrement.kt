/*
 * A no-argument callback that counts one retry on the shared Ref counter.
 */
package com.ai.addxbind.devicebind

import kotlin.jvm.internal.Ref

internal class BxRetryIncrement(
    private val retryCount: Ref.IntRef
) : () -> Unit {
    override fun invoke() {
        retryCount.element++
    }
}
