/*
 * Sends the device's sleep-plan requests (create, delete, edit, list and the on/off switch)
 * through DeviceSettingApiClient. Each request runs on the RxJava io scheduler and hands its
 * outcome to a CallBack on the Android main thread. Every method builds its request body and
 * subscribes with an HttpSubscriber. Its error hook forwards code and message to callBack.onError,
 * and its next hook forwards result, msg and payload to callBack.onSuccess. Each Subscription is
 * returned to the caller and also kept in one shared CompositeSubscription, so cleared() cancels
 * every pending request at once.
 */
package com.ai.settingcore

import com.ai.addx.model.CommonSNRequest
import com.ai.addx.model.DeletePlanCreateData
import com.ai.addx.model.DeviceSleepPlanBean
import com.ai.addx.model.SleepPlanData
import com.ai.addx.model.SleepPlanResponse
import com.ai.addx.model.response.BaseResponse
import com.ai.addxbase.CallBack
import com.ai.addxnet.HttpSubscriber
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import rx.subscriptions.CompositeSubscription

class DeviceSleepPlanCore {

    private val mSubscription = CompositeSubscription()

    companion object{
        // Built lazily under a lock on the first getInstance() call, so all callers share one
        // subscription set and a cleared() from any caller cancels requests started by others.
        private val INSTANCE by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { DeviceSleepPlanCore() }
        @JvmStatic fun getInstance() = INSTANCE
    }

    /**
     * 清除订阅
     */
    fun cleared(){
        // clear() unsubscribes and removes the held subscriptions but leaves the composite open,
        // so requests started after this call are still tracked rather than cancelled on add.
        mSubscription.clear()
    }

    /**
     * 创建睡眠计划
     */
    fun createSleepPlan(sleepPlanBean: DeviceSleepPlanBean, callBack: CallBack<BaseResponse>): Subscription {
        // Subscribing starts the request at once; network work runs on io and the callbacks run on
        // the main thread, so callBack may touch UI directly.
        val subscribe = DeviceSettingApiClient.sInstance.createSleepPlan(sleepPlanBean)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : HttpSubscriber<BaseResponse>() {
                override fun doOnError(code: Int, msg: String) = callBack.onError(code,msg)

                override fun doOnNext(response: BaseResponse) {
                    // The whole response is passed as the payload, so callers can read fields
                    // beyond result and msg.
                    callBack.onSuccess(response.result, response.msg, response)
                }
            })
        // Tracked here so cleared() can cancel it; the returned handle lets a caller cancel just
        // this one request.
        mSubscription.add(subscribe)
        return subscribe
    }

    /**
     * 删除睡眠计划
     */
    fun deleteSleepPlan(serialNumber:String,index: Int, callBack: CallBack<BaseResponse>): Subscription {
        // The plan to delete is identified only by serial number plus its index.
        val subscribe = DeviceSettingApiClient.sInstance.deleteSleepPlan(DeletePlanCreateData(serialNumber, index))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : HttpSubscriber<BaseResponse>() {
                override fun doOnError(code: Int, msg: String) = callBack.onError(code,msg)

                override fun doOnNext(response: BaseResponse) {
                    callBack.onSuccess(response.result, response.msg, response)
                }
            })
        mSubscription.add(subscribe)
        return subscribe
    }

    /**
     * 修改睡眠计划
     */
    fun editSleepPlan(sleepPlanBean: DeviceSleepPlanBean, callBack: CallBack<BaseResponse>): Subscription {
        val subscribe = DeviceSettingApiClient.sInstance.editSleepPlan(sleepPlanBean)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : HttpSubscriber<BaseResponse>() {
                override fun doOnError(code: Int, msg: String) = callBack.onError(code,msg)

                override fun doOnNext(response: BaseResponse) {
                    callBack.onSuccess(response.result, response.msg, response)
                }
            })
        mSubscription.add(subscribe)
        return subscribe
    }

    /**
     * 获取睡眠计划列表
     */
    fun getSleepPlanList(serialNumber:String, callBack: CallBack<List<DeviceSleepPlanBean>>): Subscription {
        val subscribe = DeviceSettingApiClient.sInstance.listSleepPlan(CommonSNRequest(serialNumber))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : HttpSubscriber<SleepPlanResponse>() {
                override fun doOnError(code: Int, msg: String) = callBack.onError(code,msg)

                override fun doOnNext(response: SleepPlanResponse) {
                    // When data is null, onError is called.
                    response.data?.let {
                        callBack.onSuccess(response.result, response.msg, it)
                    } ?: callBack.onError(response.result, response.msg)
                }
            })
        mSubscription.add(subscribe)
        return subscribe
    }

    /**
     * 睡眠计划开关
     */
    fun setSleep(serialNumber:String,sleepPlan:Boolean, callBack: CallBack<BaseResponse>): Subscription {
        // The boolean is sent as a number: setSleep(sn, true) sends SleepPlanData(sn, 1) and false
        // sends 0.
        val data = SleepPlanData(serialNumber, if (sleepPlan) 1 else 0)
        val subscribe = DeviceSettingApiClient.sInstance.sleepSwitchSetting(data)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : HttpSubscriber<BaseResponse>() {
                override fun doOnError(code: Int, msg: String) = callBack.onError(code,msg)

                override fun doOnNext(response: BaseResponse) {
                    callBack.onSuccess(response.result, response.msg, response)
                }
            })
        mSubscription.add(subscribe)
        return subscribe
    }

}
