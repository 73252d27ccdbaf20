/*
 * Turns the minimum-Bx-version HTTP response into a callback result posted on BindCore's main
 * handler. doOnNext checks the server result code first, then the data payload, then parses the
 * payload as JSON and reads minBxVersion. doOnError covers transport failures. Every failure path
 * closes the GATT connection before posting, while the success path leaves it open.
 */
package com.ai.addxbind.devicebind

import com.a4x.ble.A4xBluetoothManager
import com.a4x.ble.utils.JsonParseUtil
import com.ai.addx.model.response.DataBaseResponse
import com.ai.addxbase.CallBack
import com.ai.addxnet.HttpSubscriber

/**
 * Subscriber that handles the API response for the minimum supported Bx version.
 *
 * On any failure the GATT connection is closed. Callbacks are posted to the main handler
 * of [BindCore]; the successful callback receives the `minBxVersion` string.
 */
class MinVersionSubscriber(
    private val core: BindCore,
    private val callback: CallBack<String>,
) : HttpSubscriber<DataBaseResponse>() {


    override fun doOnNext(dataBaseResponse: DataBaseResponse) {
        val result = dataBaseResponse.result
        val msg = dataBaseResponse.msg
        // A nonzero result is a server-side rejection, so its own code and msg are passed through
        // unchanged instead of being mapped to -400.
        if (result != 0) {
            A4xBluetoothManager.getInstance().closeGATT()
            core.mainHandler.post { invokeError(callback, result, msg) }
            return
        }

        val data = dataBaseResponse.data
        // Null or empty data yields -400 without any parsing attempt.
        if (data.isNullOrEmpty()) {
            A4xBluetoothManager.getInstance().closeGATT()
            core.mainHandler.post { invokeEmptyError(callback) }
            return
        }

        // A parse problem shows up either as a null from parseJsonSafely or as a thrown exception.
        // Both end as -400 with GATT closed and differ only in the message.
        try {
            val jsonObj = JsonParseUtil.parseJsonSafely(data)
            if (jsonObj == null) {
                A4xBluetoothManager.getInstance().closeGATT()
                core.mainHandler.post { invokeParseFailure(callback) }
                return
            }
            val minBxVersion = JsonParseUtil.getStringSafely(jsonObj, "minBxVersion")
            BindLogger.instance.d("BindCore", "getBxSupportMinVersion success, minBxVersion=$minBxVersion")
            // The reported code is always 0 here because nonzero results returned earlier; a
            // missing msg becomes an empty string.
            core.mainHandler.post { invokeSuccess(callback, result, msg ?: "", minBxVersion) }
        } catch (e: Exception) {
            BindLogger.instance.e("BindCore", "getBxSupportMinVersion parse error: ${e.message}")
            A4xBluetoothManager.getInstance().closeGATT()
            core.mainHandler.post { invokeParseError(callback, e) }
        }
    }

    override fun doOnError(throwable: Throwable?) {
        BindLogger.instance.e("BindCore", "getBxSupportMinVersion network error: ${throwable?.message}")
        A4xBluetoothManager.getInstance().closeGATT()
        core.mainHandler.post { invokeNetworkError(callback, throwable) }
    }

    /**
     * Each helper maps one outcome to a single callback call: -400 for bad payloads, -10000000 for
     * transport errors, and the server's own code otherwise.
     */
    companion object {

        private fun invokeSuccess(callback: CallBack<String>, code: Int, msg: String, minBxVersion: String) {
            callback.onSuccess(code, msg, minBxVersion)
        }

        private fun invokeParseFailure(callback: CallBack<String>) {
            callback.onError(-400, "failed to parse response data")
        }

        private fun invokeEmptyError(callback: CallBack<String>) {
            callback.onError(-400, "response data is empty")
        }

        private fun invokeParseError(callback: CallBack<String>, e: Exception) {
            callback.onError(-400, "parse error: ${e.message}")
        }

        private fun invokeNetworkError(callback: CallBack<String>, throwable: Throwable?) {
            // When the throwable or its message is null, the text falls back to "network error".
            callback.onError(-10000000, throwable?.message ?: "network error")
        }

        private fun invokeError(callback: CallBack<String>, code: Int, msg: String) {
            callback.onError(code, msg)
        }
    }
}
