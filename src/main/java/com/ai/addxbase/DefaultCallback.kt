/*
 * A no-op CallBack base, so subclasses override only the outcome they need.
 */
package com.ai.addxbase

open class DefaultCallback<T> : CallBack<T> {
    override fun onSuccess(code: Int, msg: String, data: T?) {
    }

    override fun onError(code: Int, msg: String?) {
    }
    
}
