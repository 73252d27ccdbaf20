/*
 * Wraps an action so that each cancel() call simply runs it again.
 */
package com.ai.addxbase

open class Cancelable(private var function: () -> Unit) {

    fun cancel() {
        function.invoke()
    }
}
