/*
 * Handles the device-list response when home base devices are fetched. It drops the
 * "getHomeBaseDevice" entry from core.subscriptionMap and keeps only devices with
 * isHomeBaseDevice. For each kept device that has a userSn it starts a manufacture-info query, and
 * all of these subscribers share one counter. Results reach the CallBack through core.mainHandler,
 * either directly from here or from the DeviceManufactureInfoSubscriber instances. Results come
 * from here on a network error, a non-zero result, an empty list, or when every device lacks a
 * userSn.
 */
package com.ai.addxbind.devicebind

import com.ai.addx.model.DeviceBean
import com.ai.addx.model.response.AllDeviceResponse
import com.ai.addxbase.CallBack
import com.ai.addxnet.ApiClient
import com.ai.addxnet.HttpSubscriber
import com.ai.addxnet.model.QueryDeviceRequest

import kotlin.jvm.internal.Ref

import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * 获取家庭基站设备列表的订阅者
 */
internal class HomeBaseDeviceSubscriber(
    private val core: BindCore,
    private val callback: CallBack<List<DeviceBean>>
) : HttpSubscriber<AllDeviceResponse>() {
    override fun doOnError(error: Throwable) {
        BindLogger.e("BindCore", "getHomeBaseDevice: listDevice onError, error=${error.message}")
        core.subscriptionMap.remove("getHomeBaseDevice")
        // A network error is reported as code -10000000 with the exception message, or with
        // "network error" when the exception has no message.
        core.mainHandler.post { notifyFailure(callback, error) }
    }

    override fun doOnNext(data: AllDeviceResponse) {
        val code = data.result
        val msg = data.msg ?: ""

        BindLogger.d("BindCore", "getHomeBaseDevice: listDevice onSuccess, code=$code")
        core.subscriptionMap.remove("getHomeBaseDevice")

        // Any non-zero result ends the fetch with that code and message, and no per-device query
        // is started.
        if (code != 0) {
            BindLogger.e("BindCore", "getHomeBaseDevice: listDevice failed, code=$code, msg=$msg")
            core.mainHandler.post { notifyError(callback, code, msg) }
            return
        }

        // Missing data or a missing list counts as empty and ends in success with an empty list.
        val deviceList = data.data?.list ?: emptyList()
        BindLogger.d("BindCore", "getHomeBaseDevice: total devices=${deviceList.size}")

        val homeBaseDevices = deviceList.filter { it.isHomeBaseDevice }
        BindLogger.d("BindCore", "getHomeBaseDevice: homeBaseDevices size=${homeBaseDevices.size}")

        if (homeBaseDevices.isEmpty()) {
            core.mainHandler.post { notifyListSuccess(callback, code, msg, homeBaseDevices) }
            return
        }

        // Shared count of finished devices; the last one reports the result
        val counter = Ref.IntRef()
        val totalSize = homeBaseDevices.size

        homeBaseDevices.forEach { device ->
            val userSn = device.userSn
            if (userSn.isNullOrEmpty()) {
                BindLogger.w(
                    "BindCore",
                    "getHomeBaseDevice: device has empty userSn, serialNumber=${device.serialNumber}"
                )
                // Example: with three home base devices and none of them having a userSn, the
                // counter goes to 1, 2 and then 3, and only the third pass posts success with the
                // full list.
                counter.element++
                if (counter.element >= totalSize) {
                    core.mainHandler.post { notifyListSuccess(callback, code, msg, homeBaseDevices) }
                }
                return@forEach
            }

            val reqObservable = ApiClient.getInstance().queryDeviceManufactureInfo(QueryDeviceRequest(userSn, 0))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

            val subscription = reqObservable.subscribe(
                DeviceManufactureInfoSubscriber(
                    userSn = userSn,
                    counter = counter,
                    maxAttempts = totalSize,
                    bindCore = core,
                    callback = callback,
                    action = code,
                    message = msg,
                    items = homeBaseDevices,
                    bean = device
                )
            )
            // Each query is stored under its userSn, so when two devices share a userSn only the
            // later subscription stays in the map.
            core.subscriptionMap["getHomeBaseDevice_$userSn"] = subscription
        }
    }

    private companion object {
        private fun notifyFailure(callback: CallBack<List<DeviceBean>>, error: Throwable) {
            callback.onError(code = -10000000, msg = error.message ?: "network error")
        }

        private fun notifySuccess(
            callback: CallBack<List<DeviceBean>>,
            code: Int,
            msg: String,
            homeBaseDevices: List<DeviceBean>
        ) {
            callback.onSuccess(code = code, msg = msg, data = homeBaseDevices)
        }

        private fun notifyError(callback: CallBack<List<DeviceBean>>, code: Int, msg: String) {
            callback.onError(code = code, msg = msg)
        }

        /**
         * Only forwards to notifySuccess, and the list sent is the filtered home base list in its
         * original order.
         */
        private fun notifyListSuccess(
            callback: CallBack<List<DeviceBean>>,
            code: Int,
            msg: String,
            homeBaseDevices: List<DeviceBean>
        ) {
            notifySuccess(callback, code, msg, homeBaseDevices)
        }
    }
}
