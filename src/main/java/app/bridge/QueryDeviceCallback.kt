/*
 * Forwards a device query result to the plugin under the callbackId given at construction, with
 * the response data sent as a JSON string.
 */
package app.bridge

import com.belvovia.common.utils.GsonUtils
import com.ai.addxbase.CallBack
import com.ai.addxnet.model.QueryDeviceResponse
import com.sdk.sdk.SDKPlugin

/**
 * Forwards query-device callback results to the plugin.
 */
class QueryDeviceCallback(
    private val plugin: SDKPlugin,
    private val callbackId: String,
) : CallBack<QueryDeviceResponse.DataBean> {
    override fun onError(code: Int, message: String?) {
        plugin.callbackMethod("onError", callbackId,
            listOf("Int", "String"), listOf(code, message))
    }

    override fun onSuccess(code: Int, msg: String, data: QueryDeviceResponse.DataBean?) {
        val dataMap = data as QueryDeviceResponse.DataBean?;
        // Gson turns the DataBean into text, so the value tagged "Any" is a JSON string, not the
        // object.
        val mapJson = GsonUtils.toJson(dataMap)
            plugin.callbackMethod("onSuccess", callbackId,
                listOf("Int", "String", "Any"), listOf(code, msg, mapJson))
    }
}
