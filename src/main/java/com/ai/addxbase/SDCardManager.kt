/*
 * Formats a device's SD card either through the server or over the local access-point WebSocket
 * client. The server path starts a format job and then polls its queue id every two seconds.
 * Polling stops when the result is 0, reported as success, or -101, reported as an error, or when
 * more than five minutes have passed since the start, or when the network is down. Server requests
 * go into a shared CompositeSubscription that cleared() cancels, and the polling delays run on a
 * main-thread Handler.
 */
package com.ai.addxbase

import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import com.belvovia.common.utils.NetworkUtil
import com.ai.addx.model.request.SDCardEntry
import com.ai.addx.model.response.BaseResponse
import com.ai.addx.model.response.DataBaseResponse
import com.ai.addxbase.bluetooth.APRequestKey
import com.ai.addxbase.bluetooth.LocalWebSocketClient
import com.ai.addxbase.bluetooth.request.APFormatSDCard
import com.ai.addxbase.bluetooth.response.BaseResponseData
import com.ai.addxbase.contentprovider.MyApp
import com.ai.addxnet.ApiClient
import com.ai.addxnet.HttpSubscriber
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import rx.subscriptions.CompositeSubscription

class SDCardManager {
    companion object {
        private val INSTANCE  by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) { SDCardManager() }
        @JvmStatic fun getSInstance() = INSTANCE
    }

    private var mSubscription    =  CompositeSubscription()
    private val mHandler        =  Handler(Looper.getMainLooper())
    /**
     * Start of the current server-side format, shared by all pending polls; a new sdCardFormat
     * call also moves the five-minute deadline for any earlier run.
     */
    private var mStartTime        :  Long  = 0

    fun sdCardFormat(serialNumber: String, callBack: CallBack<String>){
        // 开始为最大超时时间
        mStartTime = SystemClock.elapsedRealtime()
        val subscription = ApiClient.getInstance()
            .startSDCardFormat(SDCardEntry().apply { this.serialNumber = serialNumber })
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : HttpSubscriber<DataBaseResponse>(){
                // A non-negative result means the job was queued, and its data is the queue id
                // that query polls.
                override fun doOnNext(info: DataBaseResponse?) {
                    if (info != null && info.result >= 0) {
                        query(info.data, serialNumber, callBack)
                    } else {
                        callBack.onError(info?.result?:-1, info?.msg?:"error")
                    }
                }

                override fun doOnError(code: Int, msg: String) {
                    callBack.onError(code, msg)
                }
            })
        mSubscription.add(subscription)
    }

    /**
     * Registers a callback under the format-request key on the local WebSocket client after
     * calling unSubscribe for this manager, then sends the request. A successful reply maps to
     * code 0, and any other reply or a failure maps to -1.
     */
    fun formateAPSdCard(callBack: CallBack<String>) {
        val localUtils = LocalWebSocketClient.INSTANCE
        localUtils.unSubscribe(this)
        localUtils.subscribe(this, APRequestKey.REQUEST_FORMAT_SDCARD.nameValue,
                object : LocalWebSocketClient.Callback<BaseResponseData>() {
                    override fun onSuccessMessage(result: BaseResponseData, message: String) {
                        if (result.isSuccess()) {
                            callBack.onSuccess(0, "success")
                        } else {
                            callBack.onError(-1, "error")
                        }
                    }
                    override fun onFailed() {
                        callBack.onError(-1, "error")
                    }
                })
        localUtils.sendMessage(APFormatSDCard())
    }

    /**
     * Retries after 2000 ms unless five minutes have passed since mStartTime or the device is
     * offline; in either of those cases it reports -1 with "timeout".
     */
    private fun queryDelay(id: String, number: String,callBack: CallBack<String>) {
        if (isTimeOut() || !NetworkUtil.isConnected(MyApp.instance.applicationContext)) {
            callBack.onError(-1, "timeout")
        } else {
            mHandler.postDelayed({ query(id, number, callBack) }, 2000)
        }
    }

    /**
     * 5*60*1000 = 300000 ms, measured on elapsedRealtime, so wall-clock changes do not shift the
     * deadline.
     */
    private fun isTimeOut(): Boolean = SystemClock.elapsedRealtime() - mStartTime > 5*60*1000

    /**
     * Result 0 is success and -101 is a final error. Any other result, or a request error,
     * schedules another poll through queryDelay, so only the timeout or offline check ends a run
     * that never reports 0 or -101.
     */
    internal fun query(id: String, number: String, callBack: CallBack<String>) {
        val entry = SDCardEntry().apply {
            queueId = id
            serialNumber = number
        }
        val subscription = ApiClient.getInstance().querySDCardFormat(entry)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : HttpSubscriber<BaseResponse>() {
                override fun doOnNext(info: BaseResponse) {
                    when (info.result) {
                        0 -> {
                            callBack.onSuccess(info.result, info.msg, "")
                        }
                        -101 -> {
                            callBack.onError(info.result, info.msg)
                        }
                        else -> {
                            // 格式化尚未完成，稍后继续查询
                            queryDelay(id, number,callBack)
                        }
                    }
                }

                override fun doOnError(code: Int, msg: String) {
                    queryDelay(id, number, callBack)
                }
            })
        mSubscription.add(subscription)
    }

    /**
     * Cancels tracked requests only; a retry already posted to mHandler still runs and issues a
     * new query.
     */
    fun cleared(){
        mSubscription.clear()
    }
}
