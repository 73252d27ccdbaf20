/*
 * Drives firmware updates for a device through ApiClient: toggling auto-upgrade, fetching update
 * and firmware details, starting an update and tracking its progress. otaStart sends the start
 * request and, if the callback asks for progress, polls getOtaStatus every five seconds.
 * getOtaStatus turns each reported status into a progress percentage or a final success or error.
 * Subscriptions from enableOTAAutoUpgrade, getOtaStatus and otaStart, plus the polling timer, go
 * into one shared CompositeSubscription, so stopOta cancels them together. Results are delivered
 * on the Android main thread, and one shared instance is reached through getInstance.
 */
package com.ai.addxbase

import com.belvovia.common.rxjava.BaseSubscriber
import com.belvovia.common.utils.LogUtils
import com.ai.addx.model.DeviceConfigBean
import com.ai.addx.model.OtaBean
import com.ai.addx.model.request.SerialNoEntry
import com.ai.addx.model.response.AllFirewareResponse
import com.ai.addx.model.response.BaseResponse
import com.ai.addx.model.response.GetOtaStatueResponse
import com.ai.addx.model.response.OtaCheckResponse
import com.ai.addxnet.ApiClient
import com.ai.addxnet.HttpSubscriber
import java.util.concurrent.TimeUnit
import rx.Observable
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import rx.subscriptions.CompositeSubscription

class DeviceOTACore {

    /**
     * Shared by every tracked call of the single instance; stopOta clears it rather than
     * unsubscribing it, so it still accepts new subscriptions afterwards.
     */
    private val mSubscription: CompositeSubscription = CompositeSubscription()

    /**
     * Sends a config holding only the serial number and the auto-upgrade flag, and passes result
     * and msg to onSuccess with an empty payload. The subscription is also tracked, so stopOta
     * cancels it too.
     */
    fun enableOTAAutoUpgrade(serialNumber: String, otaAutoUpgrade: Boolean, callBack: CallBack<String>): Subscription {
        // 升级固件状态
        val deviceConfigBean = DeviceConfigBean()
        deviceConfigBean.serialNumber = serialNumber
        deviceConfigBean.otaAutoUpgrade = otaAutoUpgrade

        val subscription = ApiClient.getInstance()
            .updateUserConfig(deviceConfigBean)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : HttpSubscriber<BaseResponse>() {
                override fun doOnNext(response: BaseResponse) {
                    callBack.onSuccess(response.result, response.msg, "")
                }

                override fun doOnError(code: Int, msg: String) {
                    callBack.onError(code, msg)
                }
            })
        mSubscription.add(subscription)
        return subscription
    }

    /**
     * Not added to mSubscription and returns nothing, so stopOta cannot cancel this request. On
     * success the callback gets response.data.list.
     */
    fun getDeviceOtaDetail(serialNumber: String, callBack: CallBack<OtaBean>) {
        ApiClient.getInstance().otaCheck(SerialNoEntry(serialNumber))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : HttpSubscriber<OtaCheckResponse>(){

                override fun doOnNext(response: OtaCheckResponse) {
                    callBack.onSuccess(response.result, response.msg, response.data.list)
                }

                // A timeout reports -10401 and a network exception reports -10402.
                override fun onTimeOut(): Boolean {
                    callBack.onError(-10401, "")
                    return true
                }

                override fun onNetworkException(): Boolean {
                    callBack.onError(-10402, "")
                    return true
                }

                override fun doOnError(code: Int, msg: String) {
                    callBack.onError(code, msg)
                }
            })
    }

    /**
     * Hands the whole response to the callback as its payload. It is not tracked in mSubscription,
     * so only the returned subscription can cancel it.
     */
    fun getListFirmware(serialNumber: String, callBack: CallBack<AllFirewareResponse>)
    : Subscription {
        val subscription = ApiClient.getInstance()
            .listFirware(SerialNoEntry(serialNumber))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : HttpSubscriber<AllFirewareResponse>() {

                override fun doOnNext(response: AllFirewareResponse) {
                    callBack.onSuccess(response.result, response.msg, response)
                }

                override fun doOnError(code: Int, msg: String) {
                    callBack.onError(code, msg)
                }
            })

        return subscription
    }

    /**
     * Makes one status request per call, and otaStart calls it on each timer tick. When the
     * callback does not want progress handling, the raw response goes straight to onSuccess.
     * Otherwise results below zero are ignored so polling continues, while missing data or any
     * final status calls stopOta, which ends the polling.
     */
    fun getOtaStatus(serialNumber: String, mCallBack:OTACallback<GetOtaStatueResponse>): Subscription {
        val subscription = ApiClient.getInstance()
            .getOtaStatue(SerialNoEntry(serialNumber))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : HttpSubscriber<GetOtaStatueResponse>() {

                override fun doOnNext(response: GetOtaStatueResponse) {
                    // 判断是否需要该接口做进度条处理
                    if(!mCallBack.isNeedOtastatusProcess()){
                        mCallBack.onSuccess(response.result, response.msg, response)
                        return
                    }
                    val data = response.data
                    // 获取Ota状态失败，继续轮寻
                    if(response.result < 0){
                        if(response.result == -2131){
                            LogUtils.d("DeviceOTACore", "device offline continue check")
                        }
                        // There is no callback and no stopOta here, so the timer started by
                        // otaStart keeps polling; -2131 only adds a log line.
                        return
                    }
                    // 没有状态数据，结束轮询
                    if(data == null){
                        mCallBack?.onError(response.result,response.msg)
                        stopOta()
                        return
                    }
                    when(data.otaStatus){
                        // 正常无OTA更新过程
                        0->{
                            mCallBack.onProcess(0)
                        }
                        // OTA下载
                        1->{
                            // Download progress is scaled into 0 to 90, leaving 95 and 100 for
                            // later stages; for example, 30 of 60 transferred gives 30 * 90 / 60 =
                            // 45.
                            val process = data.transferredSize * 90/data.totalSize
                            mCallBack.onProcess(process)
                        }
                        // OTA开始下载
                        2->{
                            mCallBack.onProcess(95)
                        }
                        // OTA更新成功
                        3->{
                            mCallBack.onProcess(100)
                            mCallBack.onSuccess(response.result, response.msg, response)
                            // Clearing mSubscription also cancels the polling timer, so
                            // onCompleted in otaStart never fires and no timeout error follows
                            // this success.
                            stopOta()
                        }
                        // OTA更新失败
                        4->{
                            // Status 4 maps to -10402 and status 5 maps to -10401, the same codes
                            // getDeviceOtaDetail uses for network errors and timeouts.
                            mCallBack.onError(-10402, response.msg)
                            stopOta()
                        }
                        // OTA更新超时
                        5->{
                            mCallBack.onError(-10401, response.msg)
                            stopOta()
                        }
                        else->{
                            mCallBack.onError(response.result, response.msg)
                            stopOta()
                        }
                    }
                }

                override fun doOnError(code: Int, msg: String) {
                    mCallBack.onError(code, msg)
                }
            })
        // Every poll adds its own subscription here, and finished ones stay in the set until
        // stopOta clears it.
        mSubscription.add(subscription)
        return subscription
    }

    /**
     * Starts the update. When the callback wants start processing and the result is not negative,
     * it launches a timer that calls getOtaStatus every five seconds; otherwise it reports the
     * response or error once.
     */
    fun otaStart(serialNumber: String, callBack: OTACallback<GetOtaStatueResponse>): Subscription {
        val subscription = ApiClient.getInstance()
            .startOta(SerialNoEntry(serialNumber))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : HttpSubscriber<GetOtaStatueResponse>(){

                override fun doOnNext(response: GetOtaStatueResponse) {
                    if(!callBack.isNeedOtaStartProcess()){
                        callBack.onSuccess(response.result, response.msg, response)
                        return
                    }
                    if (response.result < 0) {
                        callBack.onError(response.result, response.msg)
                        return
                    }
                    val interval = 5L
                    // The first tick comes after 5 s, then one every 5 s. take(109) caps polling
                    // at 109 status requests, about 545 s, after which onCompleted reports error
                    // code 5.
                    val intervalSub = Observable.interval(interval, interval, TimeUnit.SECONDS)
                        .take(109)// 最长超时，限制OTA升级阻塞
                        .onBackpressureBuffer()
                        .observeOn(AndroidSchedulers.mainThread())
                        .take(Int.MAX_VALUE)
                        .subscribe(object : BaseSubscriber<Long>() {
                            override fun doOnNext(l: Long) {
                                getOtaStatus(serialNumber, callBack)
                            }

                            override fun doOnError(e: Throwable) {
                                e.printStackTrace()
                            }

                            override fun onCompleted() {
                                // 轮询次数用完仍未结束，按超时回调
                                callBack.onError(5, "")
                            }
                        })
                    // Tracking the timer lets getOtaStatus end the polling through stopOta once a
                    // final status arrives.
                    mSubscription.add(intervalSub)
                }

                override fun doOnError(code: Int, msg: String) {
                    callBack.onError(code, msg)
                }
            })
        mSubscription.add(subscription)
        return subscription
    }

    /**
     * Cancels every subscription tracked so far, including ones from other calls such as
     * enableOTAAutoUpgrade.
     */
    fun stopOta() {
        mSubscription.clear()
    }

    companion object {
        /**
         * Created once on first access, under a lock, and shared by every caller of getInstance.
         */
        private val INSTANCE: DeviceOTACore by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            DeviceOTACore()
        }
        @JvmStatic fun getInstance() = INSTANCE
    }
}
