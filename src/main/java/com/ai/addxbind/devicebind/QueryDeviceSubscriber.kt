/*
 * Turns a device-query response into CallBack calls. Result 0 gives success with the response data
 * and an empty message. A null response, a non-zero result or a stream error gives onError, with
 * -1 whenever no code is available.
 */
package com.ai.addxbind.devicebind

import com.belvovia.common.rxjava.BaseSubscriber
import com.ai.addxbase.CallBack
import com.ai.addxnet.model.QueryDeviceResponse

class QueryDeviceSubscriber(private val callback: CallBack<QueryDeviceResponse.DataBean>) :
    BaseSubscriber<QueryDeviceResponse?>() {
    override fun doOnError(e: Throwable) {
        callback.onError(-1, e.message)
    }

    override fun doOnNext(response: QueryDeviceResponse?) {
        if (response != null && response.result == 0) {
            callback.onSuccess(response.result, "", response.data)
        } else {
            callback.onError(response?.result ?: -1, response?.msg)
        }
    }
}
