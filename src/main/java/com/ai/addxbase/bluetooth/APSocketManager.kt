/*
 * Sends request objects to a device's local access point over a websocket and reports each
 * request's outcome to a caller callback on the main thread. sendMessage checks the config and
 * stores the callback and a timeout under the request. It then uses the open socket, binds to the
 * Wi-Fi the phone has already joined, or first joins the access point through WifiOprater.
 * sendMessageToSocket subscribes the request to its reply type on LocalWebSocketClient and, when
 * dependLogin is set and the user is not logged in, logs in first. Every outcome, whether reply,
 * failure, timeout or cancel, goes through callbackMessages, which fires the callback once and
 * clears the stored callback, timeout and subscription.
 */
package com.ai.addxbase.bluetooth

import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.Base64
import android.util.Log
import com.belvovia.common.utils.LogUtils
import com.belvovia.common.utils.NetworkUtils
import com.ai.addxbase.AccountManager
import com.ai.addxbase.VideoSharePreManager
import com.ai.addxbase.bluetooth.request.APSetWifiMessage
import com.ai.addxbase.bluetooth.request.BaseRequestData
import com.ai.addxbase.bluetooth.response.APLoginMessage
import com.ai.addxbase.bluetooth.response.BaseResponseData
import com.ai.addxbase.contentprovider.MyApp
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.serializer.SimplePropertyPreFilter
import java.nio.charset.Charset

class APSocketManager {

    companion object {
        /**
         * Created on first use under a lock; every companion helper sends through this one
         * instance, so all requests share the same pending maps.
         */
        val INSTANCE: APSocketManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { APSocketManager() }

        fun sendMessage(message: BaseRequestData, config: SocketMessageConfig, calback: Callback
        ): Cancelable {
            return INSTANCE.sendMessage(message, config, calback)
        }

        fun sendQueryErrorInfoMessage(config: SocketMessageConfig, calback: Callback
        ): Cancelable {
            val instance = INSTANCE
            val data = BaseRequestData(APRequestKey.REQUEST_GET_BIND_ERR)
            // Changes the caller's config so this query is sent without a login step.
            config.dependLogin = false
            return instance.sendMessage(data, config, calback)
        }

        /**
         * Base64-encodes the "n" and "p" entries of the json before sending it.
         */
        fun sendSetWifiMessage(json: String, config: SocketMessageConfig, calback: Callback
        ): Cancelable {
            val instance = INSTANCE
            // The incoming json is parsed, its "n" and "p" values are replaced in place, and that
            // same map becomes the message body; a missing key turns into the text null before
            // encoding.
            val innerMap = JSON.parseObject(json).innerMap
            val name = innerMap["n"].toString()
            val password = innerMap["p"].toString()
            innerMap["n"] = Base64.encodeToString(name.toByteArray(Charset.forName("UTF-8")), Base64.NO_WRAP)
            innerMap["p"] = Base64.encodeToString(password.toByteArray(Charset.forName("UTF-8")), Base64.NO_WRAP)
            val message = APSetWifiMessage(innerMap)
            config.dependLogin = false
            return instance.sendMessage(message, config, calback)
        }
    }

    private val mWifiOprater: WifiOprater by lazy {
        WifiOprater.instance
    }

    /**
     * Bound to the main looper, so timeouts and every callback delivery run on the main thread.
     */
    private var mHandler =  Handler(Looper.getMainLooper())

    /**
     * TIME_OUT, AP_DISCONNECTED and SOCKET_DISCONNECT end in onFailed, SOCKET_RECEIVE_MESSAGE in
     * onSuccessMessage and USER_CANCELED in onUserCacncel.
     */
    enum class Message {
        TIME_OUT
        ,AP_DISCONNECTED
        ,SOCKET_DISCONNECT
        ,USER_CANCELED
        ,SOCKET_RECEIVE_MESSAGE
    }

    /**
     * Pending requests and their callback and config; an entry exists from sendMessage until the
     * first outcome for that request removes it.
     */
    private var mCallbacks = HashMap<BaseRequestData,CallbackMessages>()

    /**
     * Timeout runnable of each pending request, keyed like mCallbacks.
     */
    private val mTimeOuts = HashMap<BaseRequestData, Runnable>()

    internal fun callbackMessages(data: BaseRequestData, message: Message, value: String? = null, responseData: BaseResponseData? = null
    ):Boolean {
        // Off the main thread the delivery is posted and true is returned at once, before anyone
        // knows whether the request was still pending.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mHandler.post {
                callbackMessagesOnMainThread(data, message, value,responseData)
            }
            return true
        }else{
           return callbackMessagesOnMainThread(data, message, value,responseData)
        }
    }

    private fun callbackMessagesOnMainThread(data: BaseRequestData, message: Message, value: String? = null, responseData: BaseResponseData? = null
    ):Boolean {
        LogUtils.d(
            "APSocketManager",
            "callbackMessages  ${data.hashCode()} ${message} containsKey ${mCallbacks.containsKey(data)}"
        )
        // A request reports only once: after its entry is removed, later timeouts, replies or
        // cancels for it fall through and return false.
        if (mCallbacks.containsKey(data)) {
            LogUtils.d("APSocketManager", "requestData ${data.messageType}  message $message")

            when(message){
                Message.TIME_OUT,Message.AP_DISCONNECTED,Message.SOCKET_DISCONNECT->{
                    mCallbacks[data]?.calback?.onFailed(data,message)
                }
                Message.SOCKET_RECEIVE_MESSAGE->{
                    // Success and cancel are delivered only when both the raw text and the parsed
                    // reply are present.
                    if (value!=null&&responseData!=null)
                    mCallbacks[data]?.calback?.onSuccessMessage(responseData,value)
                }

                Message.USER_CANCELED->{
                    if (value!=null&&responseData!=null)
                    mCallbacks[data]?.calback?.onUserCacncel(responseData,value)
                }
            }

            // The pending timeout is removed, so a finished request does not post TIME_OUT later.
            mTimeOuts.remove(data)?.let {
                mHandler.removeCallbacks(it)
            }
            LocalWebSocketClient.INSTANCE.unSubscribe(data)
            val remove = mCallbacks.remove(data)
            LogUtils.d("APSocketManager", "remove callback ${if (data is APSetWifiMessage) data.messageType else JSON.toJSONString(data)}")
            // True only when this call removed a pending entry.
            return remove!=null
        }
        return false
    }
    class CallbackMessages(var calback: Callback, var config: SocketMessageConfig)
    /**
     * Only onSuccessMessage must be overridden; the cancel and failure hooks do nothing by
     * default.
     */
    abstract class Callback {
        open fun onUserCacncel(data:BaseResponseData, msg:String){

        }
        abstract fun onSuccessMessage(data:BaseResponseData, msg:String)
        open fun onFailed(requestData: BaseRequestData, message:Message){

        }
    }
    /**
     * Throws IllegalArgumentException when the serial number, user SN or SSID is empty, before
     * anything is registered.
     */
    private fun checkConncetDeviceParams(config: SocketMessageConfig) {
        if (config.serialNumber.isEmpty()) throw IllegalArgumentException("config.serialNumber not exist")
        if (config.userSN.isEmpty()) throw IllegalArgumentException("config.userSN not exist")
        if (config.ssid.isEmpty()) throw IllegalArgumentException("config.ssid not exist")
    }

    internal fun sendMessageToSocket(requestData: BaseRequestData, config: SocketMessageConfig) {
        var instance = LocalWebSocketClient.INSTANCE
        var retryTime = 0
        // Replies whose type matches the request's messageType are routed back as
        // SOCKET_RECEIVE_MESSAGE.
        instance.subscribe(requestData, requestData.messageType!!, object :
            LocalWebSocketClient.Callback<BaseResponseData>() {
            override fun onSuccessMessage(result: BaseResponseData, message: String) {
                callbackMessages(requestData,Message.SOCKET_RECEIVE_MESSAGE,message,result)
            }
            override fun onClose() {
                // At most two reconnects for this subscription: retryTime goes 0 to 1 to 2, and
                // the third close is ignored.
                if (retryTime<2) {
                    retryTime++
                    instance.reConnect()
                }
            }

            override fun onOpen() {
                // When the socket opens, the request is sent directly, or login is sent first so
                // the login handler below can send it.
                if (config.dependLogin) {
                    instance.sendLoginMessage()
                }else{
                    instance.sendMessage(requestData)
                }

            }

        })
        if (config.dependLogin) {

            if (!instance.isLogined(config.userSN)) {
                // The login reply decides the next step: on success the real request goes out,
                // otherwise the failed login reply is handed to the caller as this request's
                // result.
                instance.subscribe(requestData, APRequestKey.REQUEST_LOGIN.nameValue,object :LocalWebSocketClient.Callback<BaseResponseData>() {
                    override fun onSuccessMessage(result: BaseResponseData, message: String) {
                        LogUtils.d("APSocketManager", "sendMessage onLogin Message")
                        if (result.isSuccess()) {
                            instance.sendMessage(requestData)
                        } else {
                            LogUtils.e("APSocketManager","callback login failed message : ${message}")
                            callbackMessages(requestData,Message.SOCKET_RECEIVE_MESSAGE,message,result)
                        }
                    }
                })
               // Resetting the client leads to onOpen above, which starts the login.
               instance.resetClient()
            } else {
                instance.sendMessage(requestData)
            }
        } else {
            LogUtils.d("APSocketManager", "sendMessage 10")
            if (instance.isConnected()) {
                instance.sendMessage(requestData)
            } else{
                // With no open socket the client is reset, and onOpen sends the request once it
                // connects.
                instance. resetClient()
            }
        }


    }

    private fun toConnectWifi(data: BaseRequestData, config: SocketMessageConfig) {

        var instance = LocalWebSocketClient.INSTANCE
        // A missing password is passed as an empty string.
        mWifiOprater.connect(config.connectWifiWithBSSID,config.ssid,config.password?:"",object :
            WifiOprater.ConnectListener {

            override fun onConnected() {
                // After joining, the AP's BSSID is saved against its SSID and the user SN before
                // the socket work starts.
                NetworkUtils.getWifiInfo(MyApp.instance)?.let {
                    LogUtils.d("APSocketManager", "it.bssid  : " + it )
                    VideoSharePreManager.getInstance().setApDeviceSsidByBssid(it.bssid,config.ssid)
                BindSharePrefrence.INSTANCE.saveWifiBssid(config.ssid, it.bssid)
                    BindSharePrefrence.INSTANCE.saveWifiSsidByUserSn(config.userSN, it.bssid)
                }

                LogUtils.d("APSocketManager", "sendMessage AP CONNECTED ${config.ssid}")
                sendMessageToSocket(data, config)
            }

            override fun onUnavailable( errMsg: String) {
                LogUtils.d("APSocketManager", "sendMessage onUnavailable")
                callbackMessages(data,Message.AP_DISCONNECTED)
            }

            override fun onConnectFailed( errMsg: String) {
                // A failed join is reported as SOCKET_DISCONNECT if a socket is still open,
                // otherwise as AP_DISCONNECTED.
                if (instance.isConnected()) {
                    LogUtils.d("APSocketManager", "sendMessage onConnectFailed socket connected")
                    callbackMessages(data,Message.SOCKET_DISCONNECT)

                } else {
                    LogUtils.d("APSocketManager", "sendMessage onConnectFailed socket not connected")
                    callbackMessages(data,Message.AP_DISCONNECTED)
                }
            }
        })


    }

    fun isSSIDSameOne(apSSID: String): Boolean {
        if (apSSID.length > 0) {
            val wifiInfo = NetworkUtils.getWifiInfo(MyApp.instance)
            // Android gives the joined SSID in quotes, so "Cam_AP" matches only a reported value
            // of "\"Cam_AP\""; an empty apSSID always returns false.
            if (wifiInfo?.ssid == "\"" + apSSID + "\"") {
                return true
            }
        }
        return false
    }
    /**
     * Sends the login request with the current user id.
     */
    fun sendLoginMessage(config: SocketMessageConfig, calback: Callback
    ): Cancelable {
        var message = APLoginMessage()
        // Sent without dependLogin, because this message is itself the login.
        message.uid = AccountManager.getInstance().userId.toString()
        config.dependLogin = false
        return sendMessage(message, config, calback)
    }

    /**
     * Requires config params : serialNumber, userSN, ssid
     */
    fun sendMessage(message: BaseRequestData, config: SocketMessageConfig, calback: Callback
    ): Cancelable {

        // Logs the caller's stack at error level on every send.
        LogUtils.e("APSocketManager","sendMessage STACK :::   "+Log.getStackTraceString(Throwable()))
        checkConncetDeviceParams(config)
        // Created for each request and kept against that request.
        val timeOutRunnable = Runnable {
            callbackMessages(message,Message.TIME_OUT)
        }

        // The callback and timeout are stored before any socket or Wi-Fi work, so an outcome that
        // arrives right away still finds them.
        mCallbacks.put(message, CallbackMessages(calback, config))
        mTimeOuts.put(message, timeOutRunnable)

        var instance = LocalWebSocketClient.INSTANCE

        // If no outcome arrives within config.timeOut milliseconds, the request ends with
        // TIME_OUT.
        mHandler.postDelayed(timeOutRunnable, config.timeOut)
        // keep the Wi-Fi password out of the log
        val configFilter = SimplePropertyPreFilter()
        configFilter.excludes.add("password")
        LogUtils.d("APSocketManager", "sendMessage ${message.hashCode()} ${if (message is APSetWifiMessage) message.messageType else JSON.toJSONString(message)}  ::  ${JSON.toJSONString(config, configFilter)}")

        LocalWebSocketClient.INSTANCE.resetConnectInfoIfNeed(config.userSN,config.serialNumber)

        // Routing: an open socket is used as it is, an already-joined AP is used after binding,
        // and otherwise the AP is joined first.
        if (instance.isConnected()) {
            LogUtils.d("APSocketManager", "socket isConnected call sendMessageToSocket")
            sendMessageToSocket(message, config)
        }  else {
            if (isSSIDSameOne( config.ssid)) {
                LogUtils.d(
                    "APSocketManager",
                    "isSSIDSameOne true dependLogin ${config.dependLogin}"
                )
                // On Android 10 and later the process is bound to the current Wi-Fi; the result is
                // only logged, and sending goes ahead either way.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    val success =
                        WifiTools.instance.bindToCurrentWifi(config.ssid)
                    if (success) {
                        LogUtils.d("APSocketManager","APSocketManager: Successfully bound process to current Wi-Fi network: ${config.ssid}")
                    } else {
                        LogUtils.w("APSocketManager","APSocketManager: Failed to bind process to current Wi-Fi network: ${config.ssid}")
                    }
                }
                sendMessageToSocket(message,config)
            } else {

                LogUtils.d("APSocketManager", "toConnectWifi")
                toConnectWifi(message, config)
            }
        }
        // Cancelling ends the request as USER_CANCELED through callbackMessages.
        return Cancelable{
            callbackMessages(message,Message.USER_CANCELED)
        }
    }
    /**
     * Holds the cancel action, and cancel returns what that action returns.
     */
    class Cancelable( function: () -> Boolean) {
        private var function = function

        fun cancel():Boolean{
           return function.invoke()
        }
    }

}
