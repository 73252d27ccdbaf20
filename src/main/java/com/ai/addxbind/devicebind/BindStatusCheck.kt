/*
 * Runs the Bluetooth status check at the same time as the server bind check for an operation id,
 * with both sharing one success callback, and suspends until both finish.
 */
package com.ai.addxbind.devicebind

import com.ai.addxbind.devicebind.base.BindCheckManager
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch

suspend fun BindCore.runBindStatusCheck(
    operationId: String,
    listener: StartBindCallback,
    onBindSuccess:() -> Unit
){
    coroutineScope {
        launch {
            checkBindStatusOverA4xBle(listener, onBindSuccess)
        }

        BindCheckManager.get().startBindCheck(operationId)
        listenerBindCheckLooper(listener, onBindSuccess)
    }
}
