/*
 * A no-argument callback that marks the data transfer done on the shared Ref flag.
 */
package com.ai.addxbind.devicebind

import kotlin.jvm.internal.Ref

internal class BxTransferCompleteMarker(
    private val dataTransferComplete: Ref.BooleanRef
) : () -> Unit {
    override fun invoke() {
        dataTransferComplete.element = true
    }
}
