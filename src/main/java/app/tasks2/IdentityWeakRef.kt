/*
 * Weak reference whose equality and hash follow the referent's identity, so wrappers of the same
 * live object match.
 */
package app.tasks2

import java.lang.ref.ReferenceQueue
import java.lang.ref.WeakReference

class IdentityWeakRef(instance: Any, queue: ReferenceQueue<Any>?) :
    WeakReference<Any>(instance, queue) {
    @JvmField
    val identityHash: Int

    /**
     * 构建一个 IdentityWeakRef 对象的实例。
     */
    init {
        this.identityHash = System.identityHashCode(instance)
    }

    constructor(instance: Any) : this(instance, null)

    override fun equals(other: Any?): Boolean {
        val self = get()
        // Once the referent is cleared, only this same wrapper is equal, though the hash captured
        // at construction stays unchanged.
        return if (self != null) (other is IdentityWeakRef) && (other.get() === self) else other === this
    }

    override fun hashCode(): Int {
        return this.identityHash
    }
}
