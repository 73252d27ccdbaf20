/*
 * Receives bind-check results for a bind in progress and turns them into callback events. Each
 * result is forwarded as a step change and, for adapter callbacks, as a 10102 process event, and
 * its operation id is saved in the shared bind device info. A result at or above DEVICE_INITED_OK
 * ends the bind: checking stops, onFinished runs, GATT closes, core stops and job is cancelled
 * before success is reported with the serial number. Five failure states each stop checking, fetch
 * device logs in the background through core, report their own error code and close GATT.
 */
package com.ai.addxbind.devicebind

import com.a4x.ble.A4xBluetoothManager
import com.ai.addx.model.response.CheckBindResponse
import com.ai.addxbase.ScopeHelper
import com.ai.addxbind.devicebind.base.BindCheckManager
import com.ai.addxbind.devicebind.base.BindState
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class ListenerBindCheckLooperValueListener(
    private val job: Job,
    private val callback: StartBindCallback,
    private val onFinished: () -> Unit,
    private val core: BindCore,
) : BindCheckManager.BindCheckListener {
    override fun onCheckSuccess(
        state: BindState,
        bean: CheckBindResponse.DataBean?,
    ) {
        BindLogger.instance.d("BindCore", "onCheckSuccess  job.isActive:${job.isActive},  state result:${state.result}")
        // Once job is no longer active, later results are ignored, so nothing is reported after
        // the bind has ended or been cancelled.
        if (!job.isActive) return

        callback.onStepChange(state.result)
        (callback as? StartBindCallbackAdapter)?.onProcess(
            10102,
            Pair(state.result, bean?.opretionId),
        )
        BindCoreHelper.bindDeviceInfo?.operationId = bean?.opretionId
        // The comparison is >=, so any state whose result is at or above DEVICE_INITED_OK counts
        // as success. Other states that match no branch below only produce the progress callbacks
        // above.
        if (state.result >= BindState.DEVICE_INITED_OK.result) {
            BindCheckManager.get().stopBindCheckAndClearData()
            onFinished()
            A4xBluetoothManager.getInstance().closeGATT()
            core.stopBind()
            // Cancelling does not stop this non-suspending method, so the lines below still run.
            // Afterwards, the isActive check at the top blocks any further result.
            job.cancel()

            BindCoreHelper.bindDeviceInfo?.serialNumber = bean!!.serialNumber!!
            BindUtil.bindSDKSelfTrack("bind_ok")
            callback.onSuccess(0, bean!!.serialNumber!!)
        } else if (state.result == BindState.CAN_NOT_BIND.result || state.result == BindState.BIND_LIMITED.result) {
            BindCheckManager.get().stopBindCheckAndClearData()
            // The log fetch runs on core's main scope with the worker dispatcher, and its Job is
            // kept in core.mGetLogJob.
            core.mGetLogJob = core.mMainScope.launch(ScopeHelper.worker()) {
                core.getDeviceLogWhenBoundByOthers()
            }
            core.callbackError(callback, -10210, "the device is bound by others")
            A4xBluetoothManager.getInstance().closeGATT()
        } else if (state.result == BindState.DEVICE_MAX_LIMIT.result) {
            BindCheckManager.get().stopBindCheckAndClearData()
            core.mGetLogJob = core.mMainScope.launch(ScopeHelper.worker()) {
                core.getDeviceLogWhenDeviceLimitReached()
            }
            core.callbackError(callback, 18, "maximum number limit of device")
            A4xBluetoothManager.getInstance().closeGATT()
        } else if (state.result == BindState.BIND_CONNECT_ARG_FAIL.result) {
            BindCheckManager.get().stopBindCheckAndClearData()
            core.mGetLogJob = core.mMainScope.launch(ScopeHelper.worker()) {
                core.getDeviceLogWhenBindArgsFail()
            }
            core.callbackError(callback, -10410, "bind args error")
            A4xBluetoothManager.getInstance().closeGATT()
        } else if (state.result == BindState.BIND_TIMEOUT.result) {
            BindCheckManager.get().stopBindCheckAndClearData()
            core.mGetLogJob = core.mMainScope.launch(ScopeHelper.worker()) {
                core.getDeviceLogWhenBindTimesOut()
            }
            core.callbackError(callback, -10406, "loop check bind step timeout")
            A4xBluetoothManager.getInstance().closeGATT()
        } else if (state.result == BindState.LOCATION_RESTRICTION.result) {
            BindCheckManager.get().stopBindCheckAndClearData()
            core.mGetLogJob = core.mMainScope.launch(ScopeHelper.worker()) {
                core.getDeviceLogWhenLocationRestricted()
            }
            core.callbackError(callback, -10409, "bind location restriction")
            A4xBluetoothManager.getInstance().closeGATT()
        }
    }
}
