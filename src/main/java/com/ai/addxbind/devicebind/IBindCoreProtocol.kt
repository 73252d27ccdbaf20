/*
 * A single hook with the same shape as BindTrackListener.onReport: an event key plus its
 * parameters.
 */
package com.ai.addxbind.devicebind

/** What the app registers with BindCoreRigister: the report of bind tracking events. */
interface IBindCoreProtocol {
    fun report(key: String, params: Map<String, Any>)
}
