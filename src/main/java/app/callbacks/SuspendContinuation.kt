/*
 * Holds suspended state for SuspendOwner.resume: a captured reference slot, a label and the last
 * result. On resumption it passes itself back to resume, with every other argument null.
 */
package app.callbacks

import kotlin.jvm.internal.Ref
import t8.c_2

class SuspendContinuation(
        @JvmField val owner: SuspendOwner,
        completion: c_2?,
    ) : c_2(completion) {
        @JvmField var `L$0`: Ref.ObjectRef<Any?>? = null
        @JvmField var label: Int = 0
        @JvmField var result: Any? = null

        override fun invokeSuspend(result: Any?): Any? {
            this.result = result
            // Sets the sign bit and keeps the lower bits, so label 1 becomes 0x80000001.
            label = label or Int.MIN_VALUE
            return owner.resume(
                null, null, null, null, null, this
            )
        }
    }
