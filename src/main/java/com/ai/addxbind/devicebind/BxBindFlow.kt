/*
 * Starts a bind check with the given credentials and watches two success paths at once, a BLE
 * status check and a bind-check looper. Either one that reports success sets the caller's shared
 * bindSuccess flag.
 */
package com.ai.addxbind.devicebind

import com.ai.addx.model.BindApResponse
import com.ai.addxbind.devicebind.base.BindCheckManager
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal suspend fun CoroutineScope.startBxBindFlow(
        bxSsid: String,
        bxPassword: String,
        result: BindApResponse.DataBean,
        listener: StartBindCallback,
        core: BindCore,
        bindSuccess: Ref.BooleanRef,
){
        // This runs as a child coroutine, so the BLE status check goes on alongside the bind check
        // below instead of blocking it.
        launch {
                core.checkBindStatusOverA4xBle(
                        listener = listener,
                        onBindSuccess = { bindSuccess.element = true },
                )
        }

        BindCheckManager.get().startBindCheck(
                optionIds = result.operationId,
                ssid = bxSsid,
                password = bxPassword
        )
        core.listenerBindCheckLooper(listener) { bindSuccess.element = true }
}
