package app.bridge

import android.util.Log
import com.belvovia.common.utils.GsonUtils
import com.ai.addxbase.CallBack
import com.sdk.sdk.SDKPlugin

/**
 * Forwards callback results to the plugin.
 *
 * In mode 0 the list data is serialized as a JSON string and logged.
 * @param mode 0 for list data (passed as JSON string), any other value passes data as-is
 */
class ScanWifiCallback<T>(
    private val plugin: SDKPlugin,
    private val callbackId: String,
    private val mode: Int, // 0 = list (JSON string), otherwise direct (as-is)
) : CallBack<T> {
    override fun onError(code: Int, message: String?) {
        // Mode 1 and every other value behave the same. Only mode 0 also logs under the BindCore
        // tag.
        when(mode){
            0 -> {         plugin.callbackMethod("onError", callbackId,
                listOf("Int", "String"), listOf(code, message))   
                Log.d("BindCore", "scanWifiCallback onError - ${listOf(code, message)}")}
            1 -> plugin.callbackMethod("onError", callbackId,
                listOf("Int", "String"), listOf(code, message))
            else -> plugin.callbackMethod("onError", callbackId,
                listOf("Int", "String"), listOf(code, message))
        }
    }

    override fun onSuccess(code: Int, msg: String, data: T?) {
        when (mode) {
            0 -> {
                // Mode 0 expects a list. Null passes the cast, but non-list data throws
                // ClassCastException before the plugin is called.
                val dataList = data as List<*>?
                val mapJson = GsonUtils.toJson(dataList)
                plugin.callbackMethod(
                    "onSuccess", callbackId,
                    listOf("Int", "String", "ListWifiInfoBean"), listOf(code, msg, mapJson)
                )
                Log.d("BindCore", "scanWifiCallback onSuccess - ${listOf(code, msg, mapJson)}")
            }
            // Outside mode 0 the raw data object is forwarded without conversion, so the plugin
            // must handle its original type.
            1 -> plugin.callbackMethod("onSuccess", callbackId,
                listOf("Int", "String", "Any"), listOf(code, msg, data))
            else -> plugin.callbackMethod("onSuccess", callbackId,
                listOf("Int", "String", "Any"), listOf(code, msg, data))
        }
    }
}
