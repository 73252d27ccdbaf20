/*
 * Wraps the activity-zone requests for a device (create, delete, list and update) and reports each
 * result through a CallBack. Each method builds or takes a request body and calls
 * DeviceSettingApiClient.sInstance. The call runs on the io scheduler, and onSuccess or onError is
 * delivered on the Android main thread. One shared instance comes from getInstance. Only list
 * requests are tracked in mSubscription, so cleared() cancels those alone.
 */
package com.ai.settingcore

import com.ai.addx.model.ZoneBean
import com.ai.addx.model.request.ZoneDeleteEntry
import com.ai.addx.model.request.ZoneGetEntry
import com.ai.addx.model.response.BaseResponse
import com.ai.addx.model.response.ZoneGetResponse
import com.ai.addxbase.CallBack
import com.ai.addxnet.HttpSubscriber
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import rx.subscriptions.CompositeSubscription
import kotlin.LazyThreadSafetyMode

class DeviceActivityZoneCore {
    companion object {
        /**
         * Created on the first getInstance call; SYNCHRONIZED mode makes concurrent first callers
         * all receive the same single instance.
         */
        private val INSTANCE: DeviceActivityZoneCore by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { DeviceActivityZoneCore() }
        @JvmStatic fun getInstance() = INSTANCE
    }

    /**
     * Holds the getActivityZone subscriptions so cleared() can unsubscribe them; because the
     * singleton shares it, clearing drops pending list requests started by every caller.
     */
    private val mSubscription: CompositeSubscription = CompositeSubscription()

    /**
     * CompositeSubscription.clear unsubscribes and removes the held subscriptions but leaves the
     * composite usable, so later getActivityZone calls are still tracked.
     */
    fun cleared() {
        mSubscription.clear()
    }

    fun createActivityZone(zone: ZoneBean, callBack: CallBack<BaseResponse>) {
        DeviceSettingApiClient.sInstance.addActivityZone(zone)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : HttpSubscriber<BaseResponse>() {
                // The code and message come from HttpSubscriber's error handling and pass to the
                // caller unchanged.
                override fun doOnError(code: Int, msg: String) {
                    callBack.onError(code, msg)
                }

                // Forwards the result and message along with the whole response, so the caller can
                // read its other fields.
                override fun doOnNext(response: BaseResponse) {
                    callBack.onSuccess(
                        response.result,
                        response.getMsg(),
                        response
                    )
                }
            })
    }

    fun deleteActivityZone(serialNumber: String, id: Int, callBack: CallBack<BaseResponse>) {
        // The delete body carries both the zone id and the device serial number to identify which
        // device's zone to remove.
        val entry = ZoneDeleteEntry()
        entry.setId(id)
        entry.setSerialNumber(serialNumber)
        DeviceSettingApiClient.sInstance.deleteActivityZone(entry)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : HttpSubscriber<BaseResponse>() {
                override fun doOnError(code: Int, msg: String) {
                    callBack.onError(code, msg)
                }

                override fun doOnNext(response: BaseResponse) {
                    callBack.onSuccess(
                        response.result,
                        response.getMsg(),
                        response
                    )
                }
            })
    }

    fun getActivityZone(serialNumber: String, callBack: CallBack<List<ZoneBean>>) {
        val entry = ZoneGetEntry()
        entry.setSerialNumber(serialNumber)
        mSubscription.add(
            DeviceSettingApiClient.sInstance.getActivityZone(entry)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : HttpSubscriber<ZoneGetResponse>() {
                    override fun doOnError(code: Int, msg: String) {
                        callBack.onError(code, msg)
                    }

                    // Unwraps the zone list from data, so the caller receives only the ZoneBeans
                    // rather than the response wrapper.
                    override fun doOnNext(response: ZoneGetResponse) {
                        callBack.onSuccess(
                            response.result, response.msg,
                            response.data.list
                        )
                    }
                })
        )

    }

    fun updateActivityZone(
        zone: ZoneBean,
        callBack: CallBack<BaseResponse>
    ) {
        // Same flow as createActivityZone, sending the whole ZoneBean as the request body.
        DeviceSettingApiClient.sInstance.updateActivityZone(zone)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : HttpSubscriber<BaseResponse>() {
                override fun doOnError(code: Int, msg: String) {
                    callBack.onError(code, msg)
                }

                override fun doOnNext(response: BaseResponse) {
                    callBack.onSuccess(
                        response.result,
                        response.msg,
                        response
                    )
                }
            })
    }

}
