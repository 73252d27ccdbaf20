/*
 * Wraps device-setting requests (merge push, push switch, AI event objects, message notification,
 * redeem flag, bird AI) in callback methods on one shared instance. Each method builds a request
 * entry and sends it through DeviceSettingApiClient or ApiClient. Where
 * DetectionPreferenceConfig.isV2Enabled() is true, the V2 endpoints are used. Requests run on the
 * io scheduler, and their results arrive on the Android main thread through an HttpSubscriber that
 * forwards to the caller's CallBack. Some handlers turn a negative result or missing data into
 * onError, while others pass any result to onSuccess. Only closePush and getAnalysisEventConfig
 * add their subscriptions to the shared CompositeSubscription, so cleared() cancels just those.
 */
package com.ai.settingcore

import com.ai.addx.model.request.AIBirdEntry
import com.ai.addx.model.request.AiBirdUpdateEntry
import com.ai.addx.model.request.AiEventEntry
import com.ai.addx.model.request.BaseEntry
import com.ai.addx.model.request.MegerPushEntry
import com.ai.addx.model.request.PersonDetectEntry
import com.ai.addx.model.request.PushSwitchEntry
import com.ai.addx.model.request.SwitchAiEventEntry
import com.ai.addx.model.response.AiBirdResponse
import com.ai.addx.model.response.AiEventResponse
import com.ai.addx.model.response.BaseResponse
import com.ai.addx.model.response.MergePushResponse
import com.ai.addx.model.response.NormalDataBaseResponse
import com.ai.addx.model.response.PersonDetectionResponse
import com.ai.addxbase.CallBack
import com.ai.addxnet.ApiClient
import com.ai.addxnet.HttpSubscriber
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import rx.subscriptions.CompositeSubscription

class DeviceAICore {


     companion object {
        /**
         * The SYNCHRONIZED lazy builds the instance once, under a lock, on first access from any
         * thread, so every caller shares the same mSubscription.
         */
        private val INSTANCE: DeviceAICore by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED, initializer = { DeviceAICore() })
        @JvmStatic fun getInstance() = INSTANCE
    }
    /**
     * Holds the subscriptions from closePush and getAnalysisEventConfig. In RxJava 1, clear()
     * unsubscribes and drops them but leaves the composite open, so later calls can still add to
     * it.
     */
    private val mSubscription = CompositeSubscription()

    /**
     * After this runs, pending closePush and getAnalysisEventConfig requests deliver no callback
     * at all, neither success nor error. The other requests still complete and call back.
     */
    fun cleared() {
        mSubscription.clear()
    }


    /**
     * 启用/禁用合并推送的请求
     */
    fun updateMergePushData(switch: Int, callBack: CallBack<BaseResponse>) {
        // The switch value is sent unchanged as messageMergeSwitch. Any response result, negative
        // ones included, reaches onSuccess, so the caller has to check the result code itself.
        DeviceSettingApiClient.sInstance
            .updateMargePushSwitch(MegerPushEntry().apply { messageMergeSwitch = switch })
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : HttpSubscriber<BaseResponse>() {
                override fun doOnError(code: Int, errorMsg: String) {
                    callBack.onError(code, errorMsg)
                }

                override fun doOnNext(t: BaseResponse) {
                    callBack.onSuccess(t.result, t.msg, t)
                }
            })
    }

    /**
     * On success, the two-argument onSuccess is called, so no String payload is delivered even
     * though the callback is typed CallBack<String>.
     */
    fun closePush(serialNumber: String, switchOn: Boolean, callback: CallBack<String>) {
        val entry = PushSwitchEntry().apply {
            this.serialNumber = serialNumber
            this.switchOn = switchOn
        }

        // The subscription is kept so that cleared() can cancel this request while it is still in
        // flight.
        val subscription = ApiClient.getInstance()
            .updatePushSwitch(entry)
            .subscribeOn(Schedulers.io())
            .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(object : HttpSubscriber<BaseResponse>() {
                override fun doOnError(code: Int, errorMsg: String?) {
                    callback.onError(code, errorMsg)
                }

                override fun doOnNext(data: BaseResponse) {
                    // A negative result goes to onError here, while most other calls in this class
                    // hand any result to onSuccess.
                    if (data.result < 0) {
                        callback.onError(data.result, data.msg)
                    } else {
                        callback.onSuccess(data.result, data.msg)
                    }
                }
            })

        mSubscription.add(subscription)
    }

    /**
     * 查询合并推送数据
     */
    fun getMergePushData(callBack: CallBack<MergePushResponse>) {
        DeviceSettingApiClient.sInstance
            .queryMargePushSwitch(BaseEntry())
            .subscribeOn(Schedulers.io())
            .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(object : HttpSubscriber<MergePushResponse>() {
                override fun doOnError(code: Int, errorMsg: String) {
                    callBack.onError(code, errorMsg)
                }

                override fun doOnNext(mergePushResponse: MergePushResponse) {
                    callBack.onSuccess(mergePushResponse.result, mergePushResponse.msg, mergePushResponse)
                }
            })
    }

    /**
     * 触发AI事件的对象查询
     */
    fun getAnalysisEventConfig(serialNumber: String, callBack: CallBack<List<AiEventResponse.AnalysisModelBean>>) {
        // The if-expression yields the Observable that the chain below subscribes to. Both
        // branches send the same entry, which has false and a single-element list holding only
        // this serial number.
        val subscription = if (DetectionPreferenceConfig.isV2Enabled()) {
            DeviceSettingApiClient.sInstance.queryAiEventInfoV2(AiEventEntry(false, listOf(serialNumber)))
        } else {
            ApiClient.getInstance().queryAiEventInfo(AiEventEntry(false, listOf(serialNumber)))
        }.subscribeOn(Schedulers.io())
            .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(object : HttpSubscriber<AiEventResponse>() {
                override fun doOnError(code: Int, errorMsg: String) {
                    callBack.onError(code, errorMsg)
                }

                override fun doOnNext(dataBase: AiEventResponse) {
                    // Success needs a non-negative result and at least one entry. Only the first
                    // entry's list is delivered; a negative result, empty data or a missing first
                    // entry or list goes to onError.
                    if (dataBase.result >= 0 && !dataBase.data.isNullOrEmpty()) {
                        dataBase.data?.get(0)?.list?.let {
                            callBack.onSuccess(dataBase.result, dataBase.msg, it)
                            // The return stops execution from falling through to the onError call
                            // below after a success has been delivered. For example, with result 0
                            // and a non-null first list, only onSuccess runs.
                            return
                        }
                    }
                    callBack.onError(dataBase.result, dataBase.msg)
                }
            })

        mSubscription.add(subscription)
    }

    /**
     * 设置开关
     */
    fun updateAnalysisEventConfig(serialNumber: String, bean: SwitchAiEventEntry, callBack: CallBack<BaseResponse>) {
        // The caller's bean is changed in place, so its serialNumber is overwritten with this
        // argument before it is sent.
        bean.serialNumber = serialNumber
        // The same flag as in getAnalysisEventConfig picks the version here. The read and the
        // write therefore reach the same API version as long as the flag does not change between
        // them.
        if (DetectionPreferenceConfig.isV2Enabled()) {
            DeviceSettingApiClient.sInstance.updateEventObjectSwitchV2(bean)
        } else {
            ApiClient.getInstance().updateEventObjectSwitch(bean)
        }.subscribeOn(Schedulers.io())
            .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(object : HttpSubscriber<BaseResponse>() {
                override fun doOnError(code: Int, errorMsg: String) {
                    callBack.onError(code, errorMsg)
                }

                override fun doOnNext(baseResponse: BaseResponse) {
                    // Any result code, negative ones included, goes to onSuccess together with the
                    // whole response.
                    callBack.onSuccess(baseResponse.result, baseResponse.msg, baseResponse)
                }
            })
    }

    /**
     * 消息提醒安全防护
     */
    fun getMessageNotificationConfig(serialNumber: String, callBack: CallBack<List<PersonDetectionResponse.DataBean.NotificationConfigBean>>) {
        // The request always sends filterByAiAnalyze = false, alongside the serial number.
        val entry = PersonDetectEntry().apply {
            this.serialNumber = serialNumber
            filterByAiAnalyze = false
        }
        DeviceSettingApiClient.sInstance
            .loadPersonDetectionDetailInfo(entry)
            .subscribeOn(Schedulers.io())
            .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(object : HttpSubscriber<PersonDetectionResponse>() {
                override fun doOnError(code: Int, errorMsg: String) {
                    callBack.onError(code, errorMsg)
                }

                override fun doOnNext(response: PersonDetectionResponse) {
                    // A negative result, or a null data or list, goes to onError.
                    val list = response.data?.list
                    // An empty list still counts as success here, unlike getAnalysisEventConfig.
                    // For example, result 0 with list = [] calls onSuccess with the empty list.
                    if (response.result >= 0 && list != null) {
                        callBack.onSuccess(response.result, response.msg, list)
                        return
                    }
                    callBack.onError(response.result, response.msg)
                }
            })
    }

    /**
     * 设置消息提醒安全防护
     */
    fun updateMessageNotificationConfig(serialNumber: String, notificationDetailBean: PersonDetectEntry.PersonEventEntry.DetailString, callBack: CallBack<BaseResponse>) {
        // The caller's DetailString is sent as eventObjectType on a new PersonEventEntry, and this
        // method sets only those two fields.
        val entry = PersonDetectEntry.PersonEventEntry().apply {
            this.serialNumber = serialNumber
            eventObjectType = notificationDetailBean
        }
        DeviceSettingApiClient.sInstance
            .uploadPersonDetectionDetailInfo(entry)
            .subscribeOn(Schedulers.io())
            .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(object : HttpSubscriber<BaseResponse>() {
                override fun doOnError(code: Int, errorMsg: String) {
                    callBack.onError(code, errorMsg)
                }

                override fun doOnNext(data: BaseResponse) {
                    callBack.onSuccess(data.result, data.msg, data)
                }
            })
    }

    /**
     * 显示兑换按钮
     */
    fun showRedeem(callBack: CallBack<Boolean?>) {
        // response.data is nullable and is passed through unchecked, so onSuccess can receive null
        // as well as true or false.
        DeviceSettingApiClient.sInstance
            .showRedeem(BaseEntry())
            .subscribeOn(Schedulers.io())
            .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(object : HttpSubscriber<NormalDataBaseResponse<Boolean?>>() {
                override fun doOnError(code: Int, errorMsg: String) {
                    callBack.onError(code, errorMsg)
                }

                override fun doOnNext(response: NormalDataBaseResponse<Boolean?>) {
                    callBack.onSuccess(response.result, response.msg, response.data)
                }
            })
    }

    fun getBirdAiSetting(serialNumber: String, callBack: CallBack<AiBirdResponse.AiBirdSettingBean>) {
        // This calls the Observable overload of the same name, which is told apart by its single
        // parameter.
        getBirdAiSetting(serialNumber)
            .subscribeOn(Schedulers.io())
            .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(object : HttpSubscriber<AiBirdResponse>() {
                override fun doOnError(code: Int, errorMsg: String) {
                    callBack.onError(code, errorMsg)
                }

                override fun doOnNext(data: AiBirdResponse) {
                    // When data is null, onError is called.
                    data.data?.let {
                        callBack.onSuccess(data.result, data.msg, it)
                    } ?: callBack.onError(data.result, data.msg)
                }
            })
    }

    fun updateBirdAiSetting(serialNumber: String, bean: AiBirdResponse.AiBirdSettingBean, callBack: CallBack<BaseResponse>) {
        // This delegates to the two-argument overload below, which builds the request entry.
        updateBirdAiSetting(serialNumber, bean)
            .subscribeOn(Schedulers.io())
            .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(object : HttpSubscriber<BaseResponse>() {
                override fun doOnError(code: Int, errorMsg: String) {
                    callBack.onError(code, errorMsg)
                }

                override fun doOnNext(data: BaseResponse) {
                    callBack.onSuccess(data.result, data.msg, data)
                }
            })
    }

    fun updateBirdAiSetting(serialNumber: String, bean: AiBirdResponse.AiBirdSettingBean): Observable<BaseResponse> {
        // Only aiAnalyzeSwitch and aiNotifySwitch are copied from the bean, so no other field of
        // AiBirdSettingBean reaches the server through this call.
        val setBean = AiBirdUpdateEntry().apply {
            this.serialNumber = serialNumber
            aiAnalyzeSwitch = bean.aiAnalyzeSwitch
            aiNotifySwitch = bean.aiNotifySwitch
        }
        // No schedulers are applied here, so callers that subscribe directly must choose threads
        // themselves, as the callback overload does with io and the main thread.
        return DeviceSettingApiClient.sInstance
            .setNotificationAiBird(setBean)
    }

    fun getBirdAiSetting(serialNumber: String): Observable<AiBirdResponse> {
        // The serial number is the only input, and the response is the full AiBirdResponse, whose
        // data may be null.
        val entry = AIBirdEntry(serialNumber)
        return DeviceSettingApiClient.sInstance
            .queryNotificationAiBird(entry)
    }
}
