/*
 * Connects the settings screens to device data from three sources: server HTTP calls through
 * ApiClient and DeviceSettingApiClient, the app's local store of AP devices through
 * APDeviceManager, and websocket messages to a logged-in AP device through LocalWebSocketClient.
 * Each HTTP call runs on the io scheduler and delivers its result to a CallBack on the Android
 * main thread. Most of these calls add their subscription to one shared CompositeSubscription, so
 * cleared() can cancel them together. Successful device queries also refresh the DeviceManager and
 * DeviceSessionBridge caches, and fetched settings are cached through DeviceConfigHelp.
 */
package com.ai.settingcore

import com.ai.addx.model.DeviceBean
import com.ai.addx.model.DeviceConfigBean
import com.ai.addx.model.DeviceInfo
import com.ai.addx.model.request.BaseEntry
import com.ai.addx.model.request.SerialNoEntry
import com.ai.addx.model.request.WakeUpEntry
import com.ai.addx.model.response.AllDeviceV4Response
import com.ai.addx.model.response.BaseResponse
import com.ai.addx.model.response.DeviceStorageModeResponse
import com.ai.addx.model.response.FreeTierBean
import com.ai.addx.model.response.FreeTierResponse
import com.ai.addx.model.response.GetSingleDeviceResponse
import com.ai.addxbase.AccountManager
import com.ai.addxbase.CallBack
import com.ai.addxbase.DeviceConfigHelp
import com.ai.addxbase.DeviceManager
import com.ai.addxbase.bluetooth.APDeviceManager
import com.ai.addxbase.bluetooth.APRequestKey
import com.ai.addxbase.bluetooth.LocalWebSocketClient
import com.ai.addxbase.bluetooth.request.APDeviceInfoMessage
import com.ai.addxbase.bluetooth.request.APUnBind
import com.ai.addxbase.bluetooth.response.BaseResponseData
import com.ai.addxbase.frp.DeviceSessionBridge
import com.ai.addxnet.ApiClient
import com.ai.addxnet.HttpSubscriber
import com.belvovia.common.rxjava.BaseSubscriber
import com.alibaba.fastjson.JSON
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import rx.subscriptions.CompositeSubscription

class DeviceManageCore {
    /**
     * 配置信息订阅
     */
    private val mSubscription = CompositeSubscription()

    companion object {
        // The SYNCHRONIZED lazy builds the shared instance under a lock on the first getInstance
        // call, so threads that call it at the same moment all get the same object.
        private val INSTANCE: DeviceManageCore by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { DeviceManageCore() }
        @JvmStatic fun getInstance() = INSTANCE
    }
    
    /**
     * clear() unsubscribes every request added so far, so their callbacks no longer fire, but
     * unlike unsubscribe() it leaves the composite usable, so later requests can still be added to
     * it.
     */
    fun cleared() {
        this.mSubscription.clear()
    }

    /**
     * 获取​配置信息
     */
    fun getDeviceSettingConfig(serialNumber: String, callBack: CallBack<DeviceConfigBean>): Subscription {
        // A transport failure is reported as code -99999 with the throwable's message. A server
        // reply goes to the success branch and is then split by its result code.
        val subscription =
            ApiClient.getInstance().getUserConfig(SerialNoEntry(serialNumber))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    if (it.result == 0) {
                        //保存配置信息
                        DeviceConfigHelp.cacheConfig(it.data)
                        // The config is cached before the callback runs, so code reading
                        // DeviceConfigHelp from inside onSuccess already sees the new values.
                        callBack.onSuccess(it.result, "success", it.data)
                    } else {
                        callBack.onError(it.result, it.msg)
                    }
                }) { throwable ->
                    callBack.onError(-99999, throwable.message)
                }
        mSubscription.add(subscription)
        // The caller gets the subscription so it can cancel this one request without cancelling
        // the others held by cleared().
        return subscription
    }

    /**
     * 根据SN码到服务器逐一查询设备详情
     */
    fun querySingleDeviceInfo(serialNumber: String, callBack: CallBack<DeviceBean>): Subscription {
        val subscription = DeviceSettingApiClient.sInstance.getSingleDevice(SerialNoEntry(serialNumber))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object :
                HttpSubscriber<GetSingleDeviceResponse>() {
                override fun doOnError(code: Int, msg: String) {
                    callBack.onError(code, msg)
                }
                override fun doOnNext(responseBean: GetSingleDeviceResponse) {
                    // Only a zero result refreshes the caches, and the session bridge is skipped
                    // when data is null.
                    if (responseBean.result == 0) {
                        DeviceManager.getInstance().update(responseBean.data)
                        responseBean.data?.let {
                            DeviceSessionBridge.updateDevices(listOf(it))
                        }
                    }
                    // onSuccess runs for every server reply, not only for result 0, so callers
                    // must check the code; a reply with result 3 arrives as onSuccess(3, msg,
                    // data).
                    callBack.onSuccess(responseBean.result, responseBean.msg, responseBean.data)
                }
            })
        mSubscription.add(subscription)
        return subscription
    }

    /**
     * 查询​设备列表
     */
    fun queryDeviceList(callBack: CallBack<List<DeviceBean>>): Subscription {
        val subscription = DeviceSettingApiClient.sInstance.listDeviceV4(BaseEntry())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object :
                HttpSubscriber<AllDeviceV4Response>() {
                override fun doOnError(code: Int, msg: String) {
                    callBack.onError(code, msg)
                }
                override fun doOnNext(responseBean: AllDeviceV4Response) {
                    if (responseBean.result == 0) {
                        // A null data block becomes an empty list, so a successful but empty reply
                        // still replaces both caches with nothing.
                        val deviceList = responseBean.data?.sortedDeviceList ?: emptyList()
                        DeviceManager.getInstance().putOrUpdate(deviceList)
                        // The full list replaces the bridge's devices, while querySingleDeviceInfo
                        // only updates the one device it fetched.
                        DeviceSessionBridge.replaceDevices(deviceList)
                        // getDdpsNodes runs in a GlobalScope coroutine, so the callback below does
                        // not wait for it and cleared() does not cancel it.
                        GlobalScope.launch {
                            DeviceSessionBridge.getDdpsNodes(deviceList)
                        }
                        callBack.onSuccess(responseBean.result, responseBean.msg, deviceList)
                    } else {
                        callBack.onError(responseBean.result, responseBean.msg)
                    }
                }
            })
        mSubscription.add(subscription)
        return subscription
    }

    /**
     *查询APP本地中设备列表
     */
     fun queryApDeviceList(callBack: CallBack<List<DeviceBean>>) {
        // Reads the local store synchronously and always reports code 0, even when the list is
        // empty.
        val list: List<DeviceBean> = APDeviceManager.INSTANCE.getAPDeviceListExcludeIsDeleted()
        callBack.onSuccess(0, "success", list)
     }

    /**
     * 查询APP本地中单个设备信息
     */
    fun querySingleApDeviceInfo(serialNumber: String, callBack: CallBack<DeviceBean>) {
        val device = APDeviceManager.INSTANCE.getLocalApDeviceInfoBySn(serialNumber)
        // A serial number that is not stored locally still yields code 0, with a null device.
        callBack.onSuccess(0, "success", device)
    }

    /**
     * 修改AP设备名称
     */
    fun updateApDeviceName(serialNumber: String, deviceName: String) {
        // The stored entry is looked up by serial number but renamed by its userSn. If no entry is
        // found, null is passed on.
        val apDeviceModel = APDeviceManager.INSTANCE.getLocalApDeviceInfoBySn(serialNumber)
        APDeviceManager.INSTANCE.updateLocalApDeviceName(apDeviceModel?.userSn, deviceName)
    }

    /**
     * 获取​AP 设备信息
     */
    fun getApDeviceInfo(serialNumber: String, callBack: CallBack<DeviceBean>) {

        // The device must be logged in under either key; otherwise -10401 is returned and nothing
        // is sent.
        if (!LocalWebSocketClient.INSTANCE.isLogined(serialNumber) && !LocalWebSocketClient.INSTANCE.isLoginedBySerialNumber(serialNumber)) {
            callBack.onError(-10401, "ap device not login")
            return
        }
        // The listener is registered before the request is sent, so a reply that arrives quickly
        // is not missed.
        LocalWebSocketClient.INSTANCE.addListener(APRequestKey.REQUEST_GET_INFO.nameValue,
            object : LocalWebSocketClient.Callback<BaseResponseData>() {
            override fun onSuccessMessage(responseData: BaseResponseData, message: String) {
                if (!responseData.isSuccess()) {
                    callBack.onError(-10405, "getApDeviceInfo error")
                    return
                }
                // The raw message text is parsed again as a whole DeviceInfo, because the reply
                // data is inside it.
                val deviceInfo = JSON.parseObject(message, DeviceInfo::class.java)
                val deviceBean = deviceInfo.info
                //保存
                APDeviceManager.INSTANCE.updateAPDeviceFromDevcieToLocal(deviceBean!!)
                // 缓存设备返回的配置信息，失败时忽略
                try {
                    // The settings get the bean's serial number before they are cached. Any
                    // exception in this block is ignored, so the call still succeeds, possibly
                    // without settings.
                    val settings = deviceInfo.getSettings()
                    settings?.serialNumber = deviceBean.serialNumber
                    DeviceConfigHelp.cacheConfig(settings)
                    deviceBean.settings = deviceInfo.getSettings()
                } catch (e: Exception) {
                }
                /**
                 * 自定义设备在线状态
                 */
                setIsOnLine(deviceInfo.info)
                // deviceBean is the same object as deviceInfo.info, so the online flags and the
                // local name and icon set by setIsOnLine are included in what is returned.
                callBack.onSuccess(0, "success", deviceBean)
            }
            
            override fun onFailed() {
                // A transport failure and an unsuccessful reply both give -10405, so callers
                // cannot tell them apart by code.
                callBack.onError(-10405, "getApDeviceInfo error")
            }
        })
        val message = APDeviceInfoMessage()
        LocalWebSocketClient.INSTANCE.sendMessage(message)
    }

    @Suppress("DEPRECATION")
    private fun setIsOnLine(deviceBean: DeviceBean) {
        // Status 1001 sets both awake and online to 1. Any other status, for example 1000, sets
        // only online to 0 and leaves awake as it was.
        if (deviceBean.deviceStatus == 1001) {
            deviceBean.awake = 1
            deviceBean.online = 1
        } else {
            deviceBean.online = 0
        }
        // Name and icon always come from the local store; if the device is not stored, both become
        // null.
        deviceBean.deviceName = APDeviceManager.INSTANCE.getLocalApDeviceInfoBySn(deviceBean.serialNumber!!)?.deviceName
        deviceBean.icon = APDeviceManager.INSTANCE.getLocalApDeviceInfoBySn(deviceBean.serialNumber!!)?.icon
    }
    
    /**
     * 删除 本地AP设备
     */
    fun deleteApDevice(userSn: String) {
        // The local entry is removed first. The unbind message, which carries the current user id,
        // is sent only when a session is logged in under this userSn.
        APDeviceManager.INSTANCE.deleteApDeviceFromLocal(userSn)
        if (LocalWebSocketClient.INSTANCE.isLogined(userSn)) {
            val unbind = APUnBind(AccountManager.getInstance().getUserId().toString())
            LocalWebSocketClient.INSTANCE.sendMessage(unbind, false)
        }
    }

    /**
     * 删除ddps+设备
     */
    fun deleteDevice(serialNumber: String, callBack: CallBack<BaseResponse>, isStopCca: Boolean = false, isRecordMark: Boolean = false): Subscription {
        // The two flags default to false and are sent with the serial number in the request body.
        val subscription = DeviceSettingApiClient.sInstance.unbindDevice(SerialNoEntry(serialNumber, isStopCca, isRecordMark))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : HttpSubscriber<BaseResponse>() {
                override fun doOnNext(responseBean: BaseResponse) {
                   // The whole response is passed on for every reply, including a non-zero result,
                   // so callers must read the code.
                   callBack.onSuccess(responseBean.result, responseBean.msg, responseBean)
                }

                override fun doOnError(code: Int, msg: String) {
                    callBack.onError(code, msg)
                }
            })
        mSubscription.add(subscription)
        return subscription
    }

    /**
     * 删除 本地已分享的设备
     */
    fun deleteShareDevice(serialNumber: String, callback: CallBack<Any>): Subscription {
        val subscription =
            ApiClient.getInstance().guestDeleteDevice(SerialNoEntry(serialNumber))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(object :
                    BaseSubscriber<BaseResponse>() {
                    // Any throwable is collapsed to code -10000000, and the throwable's message is
                    // dropped.
                    override fun doOnError(e: Throwable) {
                        callback.onError(-10000000, "deleteShareDevice network error")
                    }

                    override fun doOnNext(t: BaseResponse) {
                        if (t.result == 0) {
                            // This uses the two-argument onSuccess, so no data reaches the caller.
                            callback.onSuccess(t.result, "success deleted")
                        } else {
                            callback.onError(t.result, "deleteShareDevice error")
                        }
                    }
                })
        mSubscription.add(subscription)
        return subscription
    }

    /**
     * 存储设置获取信息
     * http
     */
    fun getStorageModeConfig(callBack: CallBack<DeviceStorageModeResponse>): Subscription {
        val subscription = DeviceSettingApiClient.sInstance.showLocalTab(BaseEntry())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : HttpSubscriber<DeviceStorageModeResponse>() {
                override fun doOnError(code: Int, msg: String) {
                    callBack.onError(code, msg)
                }
                override fun doOnNext(responseBean: DeviceStorageModeResponse) {
                    // The whole storage-mode response is forwarded with its own code, whether or
                    // not the result is zero.
                    callBack.onSuccess(responseBean.result, responseBean.msg, responseBean)
                }
            })
        mSubscription.add(subscription)
        return subscription
    }

    /**
     * 查询（手机套餐）事件保存时长
     */
    fun queryFreeTier(callBack: CallBack<FreeTierBean>) {
        // Nothing is returned, so this request can be neither tracked nor cancelled by the caller.
        DeviceSettingApiClient.sInstance.queryFreeTier().subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).subscribe(object : HttpSubscriber<FreeTierResponse>() {
                override fun doOnNext(t: FreeTierResponse) {
                    callBack.onSuccess(t.result, t.msg, t.data)
                }

                override fun doOnError(code: Int, msg: String) {
                    callBack.onError(code, msg)
                }
            })
    }

    /**
     * 设备 kill 后 手动唤醒
     */
    fun wakeUpDevice(serialNo: String, callBack: CallBack<Boolean>) {
        // An empty serial number fails at once with -10401, the same code getApDeviceInfo uses for
        // a device that is not logged in.
        if (serialNo.isEmpty()) {
            callBack.onError(-10401, "Serial number is empty or null")
            return
        }
        val device = DeviceManager.getInstance().get(serialNo)
        // The device must already be in the DeviceManager cache, for example after
        // queryDeviceList, and be in the kill keep-alive state; otherwise -10402 is returned and
        // no request is made.
        if (device == null || !device.isKillKeepAlive()) {
            callBack.onError(-10402, "Device not found or not in Kill KeepAlive state")
            return
        }
        val request = WakeUpEntry()
        request.serialNumber = serialNo
        val subscription = ApiClient.getInstance().wakeupDevice(request)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : HttpSubscriber<BaseResponse>() {
                // A non-zero result is reported as an error; otherwise code 0 and true.
                override fun doOnNext(response: BaseResponse?) {
                    if (response != null && response.result != 0) {
                        callBack.onError(response.result, response.msg)
                        return
                    }
                    callBack.onSuccess(0, "Wakeup device success", true)
                }

                override fun doOnError(e: Throwable?) {
                    // The base handler runs first, then the caller gets -1 with the throwable's
                    // message, or a fixed text when there is none.
                    super.doOnError(e)
                    callBack.onError(-1, e?.message ?: "Wakeup device failed")
                }
            })
        // No subscription is returned, so only cleared() can cancel a wake-up request.
        mSubscription.add(subscription)
    }
}
