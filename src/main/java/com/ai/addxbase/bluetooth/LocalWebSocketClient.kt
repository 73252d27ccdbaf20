/*
 * Keeps one shared client that exchanges JSON text messages with a device in access-point mode
 * over a media player's signal connection, and routes the replies to registered callbacks.
 * resetClient or reConnect start the link through initAPMode. The listener built in init turns
 * state changes into onConnected or onClose, and turns received bytes into onMessage. onMessage
 * stores the login token, answers a successful login with a set-time message, then passes each
 * parsed reply to the subscribers and one-shot listeners registered for its message type. Outgoing
 * requests get the current token stamped in, and clearConnectedDatas resets the flag and token
 * whenever the target device changes or the link closes.
 */
package com.ai.addxbase.bluetooth

import android.os.Handler
import android.os.Looper

import com.a4x.player.A4xMediaPlayerController
import com.a4x.player.A4xSignalConnection
import com.a4x.player.IA4xMediaPlayer
import com.a4x.player.internal.A4xSignal
import com.belvovia.common.utils.LogUtils
import com.belvovia.common.utils.NetStateChangeHelper
import com.ai.addxbase.AccountManager
import com.ai.addxbase.ScopeHelper
import com.ai.addxbase.bluetooth.request.BaseRequestData
import com.ai.addxbase.bluetooth.response.APLoginMessage
import com.ai.addxbase.bluetooth.response.APSetTimeMessage
import com.ai.addxbase.bluetooth.response.BaseResponseData
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import java.nio.charset.Charset
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ConcurrentLinkedQueue

/**
 * The constructor is private, so the lazily created INSTANCE, with T fixed to BaseResponseData, is
 * the only client.
 */
class LocalWebSocketClient<T: BaseResponseData> private constructor() : NetStateChangeHelper.NetStateChangeListener {

    private var mSignalConnection: A4xSignalConnection? = null
    /**
     * Set true only by onConnected and false by clearConnectedDatas; sendMessage uses it to choose
     * between sending now and starting a connection.
     */
    private var mIsConnected: Boolean = false
    var mSignalMsgListener: A4xSignal.SignalStateListener
    /**
     * Stops resetClient and reConnect from overlapping; it is written both by the calling thread
     * and by the signal listener's onState.
     */
    @Volatile
    private var mIsConnecting: Boolean = false
    private var mMainHandler: Handler = Handler(Looper.getMainLooper())
    /**
     * Filled from a successful login reply and set to "" by clearConnectedDatas; every request
     * sent through sendMessage(BaseRequestData) carries its current value.
     */
    var mCurrentToken: String? = null
    /**
     * Keyed by the message type without its "_RESPONSE" suffix; onMessage clears a key's set after
     * delivering, so each registration fires at most once.
     */
    private var mOnceListenerMap = ConcurrentHashMap<String, HashSet<Callback<T>>>()

    /**
     * mUserSn and mSN name the target device; they change only through resetConnectInfoIfNeed, and
     * mSN selects the player in resetClient.
     */
    var mUserSn: String? = null
    var mSN: String? = null
    private var mPlayer: IA4xMediaPlayer? = null
    /**
     * Holds the pending delayed reconnect, so that a new reConnect call can cancel it first.
     */
    private var mReconnectScope: Job? = null

    override fun onNetConnected(type: Int) {
    }

    companion object {
        const val IP: String = "192.168.1.2"
        const val PORT: Int = 443

        @JvmStatic
        val INSTANCE: LocalWebSocketClient<BaseResponseData> by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            LocalWebSocketClient<BaseResponseData>()
        }
    }

    override fun onNetDisconnected() {
        LogUtils.d("LocalWebSocketClient", "onNetDisconnected-----")
    }


    /**
     * Returns at once while another attempt is marked as connecting. Otherwise it drops the old
     * token, gets or creates the player for mSN, attaches the signal listener and starts AP mode;
     * the result arrives later through onState.
     */
    fun resetClient() {
        if(mIsConnecting) {
            LogUtils.e("LocalWebSocketClient", "Socket is connecting , can not reset client")
            return
        }
        clearConnectedDatas()
        mIsConnecting = true
        mPlayer = A4xMediaPlayerController.instance().createOrGetPlayer(mSN)
        LogUtils.d("LocalWebSocketClient", "resetClient  mSN  $mSN ")
        mSignalConnection = mPlayer?.signalConnection
        mSignalConnection?.addListener(mSignalMsgListener)
        // Falls back to the fixed IP when WifiTools reports no gateway.
        val gatewayIp = WifiTools.instance.gatewayIp ?: IP
        LogUtils.d("LocalWebSocketClient", "resetClient using gatewayIp: $gatewayIp")
        mPlayer?.initAPMode(gatewayIp, AccountManager.getInstance().getUserId().toString())
        mIsConnecting = false
    }

    /**
     * Unlike resetClient, this reuses the existing mPlayer and keeps the token and listener.
     * Cancelling the previous job means rapid calls collapse into one attempt, made one second
     * after the last call; with no player nothing is attempted.
     */
    fun reConnect() {
        if(mIsConnecting) {
            LogUtils.e("LocalWebSocketClient", "Socket is connecting , can not reset client")
            return
        }
        LogUtils.d("LocalWebSocketClient", "reConnect  mSN  $mSN ")
        mReconnectScope?.cancel(null)
        mReconnectScope = GlobalScope.launch(ScopeHelper.worker()) {
            delay(1000)
            val gatewayIp = WifiTools.instance.gatewayIp ?: IP
            LogUtils.d("LocalWebSocketClient", "reConnect using gatewayIp: $gatewayIp")
            mPlayer?.initAPMode(gatewayIp, AccountManager.getInstance().getUserId().toString())
        }
        mIsConnecting = false
    }

    /**
     * Every method has an empty default, so subclasses override only the events they need.
     * onMessage also passes the callback object to APUtils.getTypeClassFromParadigm to pick the
     * class a reply is parsed into.
     */
    open abstract class Callback<T> {
        /**
         * if message success
         */
        open fun onSuccessMessage(data: T, message: String) {

        }
        /**
         * if message Failed
         */
        open fun onFailed() {

        }

        /**
         * if onClose
         */
        open fun onClose(){

        }

        open fun onOpen() {

        }
    }

    /**
     * Registers a one-shot listener; the event must be the message type without "_RESPONSE".
     * Adding the same callback twice under one event keeps a single entry.
     */
    fun addListener(event: String, callback: Callback<T>) {
        LogUtils.d("LocalWebSocketClient","aplist----mOnceListenerMap--addevent-messageTypeKey:${event}")

        if(mOnceListenerMap.get(event) == null) {
            mOnceListenerMap.put(event, HashSet<Callback<T>>());
        }
        mOnceListenerMap.get(event)?.add(callback);

    }
    fun removeListener(event: String, callback: Callback<T>) {
        mOnceListenerMap.get(event)?.remove(callback);

    }

    /**
     * Maps subscriber to message-type key to a list of TagMessage. The lists allow duplicates, so
     * subscribing the same callback twice delivers twice.
     */
    private var subscriberMap: HashMap<Any, HashMap<String, ArrayList<TagMessage<T>>>> = HashMap()
    private var mQueue = ConcurrentLinkedQueue<String>()

    
    /**
     * Sends the text encoded in the platform default charset. It does not check mIsConnected and
     * does nothing when there is no signal connection.
     */
    private fun sendMessageInternal(message: String) {
        LogUtils.e("LocalWebSocketClient", "sendMessageInternal message  ${loggable(message)}")
        val charset = Charset.defaultCharset()
        var array = message.toByteArray(charset)
        mSignalConnection?.send(array, array.size, false)
    }

    /**
     * Runs after a successful login reply and sends the set-time request straight away, without a
     * token field being set.
     */
    private fun onLoginSccess() {
        val setTimeRequest = APSetTimeMessage()
        val string: String = JSON.toJSONString(setTimeRequest)
        sendMessageInternal(string)
    }

    private fun setUserSnAndSn(userSn: String?, sn: String?) {
        mUserSn = userSn
        mSN = sn
    }

    /**
     * Acts only when the user serial or serial differs. It detaches the listener from the old
     * connection so its events stop arriving, then clears the state. It does not connect; the next
     * resetClient uses the new mSN.
     */
    fun resetConnectInfoIfNeed(userSn: String, sn: String) {
        if(!isConnectSameDevice(userSn, sn)) {
            LogUtils.d("LocalWebSocketClient", "resetConnectInfoIfNeed request " + userSn + "  " + sn + "  :: current " + mUserSn + "  " + mSN)
            mSignalConnection?.removeListener(mSignalMsgListener)
            clearConnectedDatas()
            setUserSnAndSn(userSn, sn)
        }
    }

    fun isConnectSameDevice(userSn: String, sn: String): Boolean {
        // Comparing against a null stored value gives false, so the first call always counts as a
        // different device.
        return userSn.equals(mUserSn) && sn.equals(mSN)
    }

    // Registers for network changes and creates the signal listener that feeds onMessage / connection state
    init {
        NetStateChangeHelper.getInstance().addListener(this)
        mSignalMsgListener = object: A4xSignal.SignalStateListener {
            override fun onClose(code: Int) {
                LogUtils.d("LocalWebSocketClient", "======onClose")
            }

            override fun onMsgRecv(messageBytes: ByteArray, length: Int, isBinary: Boolean) {
                // decodeToString reads the whole array as UTF-8.
                val message: String = messageBytes.decodeToString()
                this@LocalWebSocketClient.onMessage(message)
            }

            override fun onState(state: Int) {
                LogUtils.d("LocalWebSocketClient", "=======onState, state=$state")
                // Maps the int to the enum by ordinal, so a state outside the enum's range throws
                // here.
                if (A4xSignal.SignalConnState.values()[state] == A4xSignal.SignalConnState.SIGNAL_CONNECTED) {
                    mIsConnecting = false
                    this@LocalWebSocketClient.onConnected()
                    return
                }
                // Only DISCONNECT and CLOSED lead to onClose; any other state is ignored and
                // leaves mIsConnecting unchanged.
                if (A4xSignal.SignalConnState.values()[state] != A4xSignal.SignalConnState.SIGNAL_DISCONNECT
                    && state != A4xSignal.SignalConnState.SIGNAL_CLOSED.ordinal) {
                    return
                }
                mIsConnecting = false
                this@LocalWebSocketClient.onClose()
            }

            override fun onConnecting(state: Int, reason: String, errorCode: Int) {
            }
        }
    }
    // A set-Wi-Fi message carries the network password, so only its type is logged.
    private fun loggable(message: String) =
        if (message.contains("\"${APRequestKey.REQUEST_WIFI.nameValue}\"")) APRequestKey.REQUEST_WIFI.nameValue else message

    /**
     * When the client is not connected and waiting is requested, this only starts resetClient; the
     * message itself is neither queued nor sent, so the caller must resend after onOpen. With
     * waiting off, it is sent whatever the connection state.
     */
    @Synchronized
    private fun sendMessage(message: String, isWaitUtilConnect: Boolean) {
        LogUtils.d("LocalWebSocketClient", "sendMessage ${loggable(message)}")
        if(!mIsConnected && isWaitUtilConnect) {
            LogUtils.d("LocalWebSocketClient", "sendMessage not connected")
            if(!mIsConnected) {
                LogUtils.d("LocalWebSocketClient", "sendMessage not connected , to connect socket")
                resetClient()
            }
        } else {
            LogUtils.d("LocalWebSocketClient", "sendMessage connected , send message immdialay")
            sendMessageInternal(message)
        }
    }

    /**
     * Sends directly, without a connection check or token. The reply is handled by the login
     * branch in onMessage.
     */
    fun sendLoginMessage() {
        val loginRequest = APLoginMessage()
        loginRequest.uid = AccountManager.getInstance().getUserId().toString()
        val string: String = JSON.toJSONString(loginRequest)
        sendMessageInternal(string)

    }

    @JvmOverloads
    fun sendMessage(requestData: BaseRequestData, isWaitUtilConnect: Boolean = true) {
        requestData.token = mCurrentToken
        val string: String = JSON.toJSONString(requestData)

        sendMessage(string, isWaitUtilConnect)
    }

    /**
     * Wraps the callback in a TagMessage and creates the subscriber's map and the key's list on
     * first use.
     */
    fun subscribe(subscriber: Any, key: String, callback: Callback<T>) {
        val taskMessage = TagMessage<T>(callback, key, callback)

        var keyMap: HashMap<String, ArrayList<TagMessage<T>>>? = subscriberMap.get(subscriber)
        if (keyMap == null) {
            var map = HashMap<String, ArrayList<TagMessage<T>>>()
            var arrayList = ArrayList<TagMessage<T>>()
            arrayList.add(taskMessage)
            map.put(key, arrayList)
            subscriberMap.put(subscriber, map)
        } else  {
            if (keyMap[key] == null) {
                var arrayList = ArrayList<TagMessage<T>>()
                arrayList.add(taskMessage)
                keyMap.put(key, arrayList)
            } else {
                keyMap[key]!!.add(taskMessage)
            }
        }

    }

    /**
     * Clears the flag and token first, so subscribers see the client as disconnected when their
     * onClose runs.
     */
    fun onClose() {
        clearConnectedDatas()
        webSocketStateChanageCallback("onClose")
    }

    fun onConnected() {
        mIsConnected = true
        webSocketStateChanageCallback("onOpen")
    }

    fun clearConnectedDatas() {
        mIsConnected = false
        mCurrentToken = ""
    }

    /**
     * Posts to the main looper, so onOpen and onClose reach subscribers on the main thread. Any
     * state string other than "onOpen" or "onClose" notifies no one.
     */
    fun webSocketStateChanageCallback(state: String) {
        for ((index, keyMapInfo) in subscriberMap.values.withIndex()) {
            keyMapInfo.values.forEach {
                it.forEach {

                    if (state.equals("onClose")) {
                        mMainHandler.post { it.mCallback.onClose() }
                    } else if (state.equals("onOpen")) {
                        mMainHandler.post { it.mCallback.onOpen() }
                    }
                }
            }
        }
    }
    // webSocket监听
    fun onMessage(message: String) {
        try {
            LogUtils.d("LocalWebSocketClient", "onMessage message ${message}")

            // A malformed message throws here and is only logged by the catch below, so no
            // callback runs.
            val data: JSONObject = JSON.parseObject(message);

            val messageType = data.get("messageType");
            // The suffix is stripped, so a type "X_RESPONSE" is matched as "X"; a missing
            // messageType becomes the text "null".
            if(messageType.toString().replace("_RESPONSE", "").equals(APRequestKey.REQUEST_LOGIN.nameValue)){
                // Only a result exactly equal to "success" stores the token. A token that is not a
                // String throws, which also skips every callback below.
                if(data.get("result") == "success") {

                    val token = data.get("token") as String;
                    mCurrentToken = token
                    onLoginSccess()
                }
            }




            // The parse class comes from the first callback under the key, and one bean is shared
            // by all of them. These callbacks run on the receiving thread, not the main thread.
            for ((index, map) in subscriberMap.values.withIndex()) {
                LogUtils.d("LocalWebSocketClient", "onMessage message 1 ${messageType}")
                val mapKey = messageType.toString().replace("_RESPONSE", "")
                LogUtils.d("LocalWebSocketClient", "KEY : " + mapKey)
                if(map.containsKey(mapKey)) {
                    LogUtils.d("LocalWebSocketClient", "onMessage message 2")
                    var messages = map[mapKey]
                    if (messages != null && !messages.isEmpty()) {
                        val type = APUtils.getTypeClassFromParadigm<T>(messages[0].mCallback)
                        val messageBean = (JSON.parseObject(message, type)) as T
                        LogUtils.d("LocalWebSocketClient", "onMessage message 3 ${type.name}")

                        messages.forEach {
                            LogUtils.e("LocalWebSocketClient", "onMessage message 4 ${JSON.toJSONString(it)}")
                            it.mCallback.onSuccessMessage(messageBean, message)
                        }
                    }

                }
            }


            val key = messageType.toString().replace("_RESPONSE", "")
            // Each one-shot listener gets its own parsed bean. If one throws, the remaining
            // listeners and the clear are skipped, and the catch logs it.
            mOnceListenerMap[key]?.forEach {
                LogUtils.d("LocalWebSocketClient","aplist----mOnceListenerMap---callback")
                val type = APUtils.getTypeClassFromParadigm<T>(it)
                val messageBean = JSON.parseObject(message, type) as T
                it.onSuccessMessage(messageBean, message)
            }
            mOnceListenerMap[key]?.clear();
        } catch (e: Exception) {
            LogUtils.e("LocalWebSocketClient", "onMessage message parse failed ${e.message}    ${e}")
        }
    }

    /**
     * Removes every key that subscriber registered; the lookup uses the object's equals and
     * hashCode.
     */
    fun unSubscribe(subscriber: Any) {
        subscriberMap.remove(subscriber)
    }
    
    fun getCurrentToken(): String {
        return mCurrentToken ?: ""
    }

    fun isConnected(): Boolean {
        return mIsConnected
    }

    /**
     * Requires the serial to equal mSN and a non-empty token; the token is masked in the log.
     */
    fun isLoginedBySerialNumber(currentSerialNumber: String?): Boolean{
        if(currentSerialNumber.isNullOrEmpty()) {
            LogUtils.e("LocalWebSocketClient", "isLogined----sn is null")
        }
        LogUtils.e("LocalWebSocketClient", "isLogined----userSn:${currentSerialNumber}---serialNumber:${currentSerialNumber}---token:${if (mCurrentToken.isNullOrEmpty()) "" else "***"}")

        return currentSerialNumber == mSN && !mCurrentToken.isNullOrEmpty();
    }

    /**
     * Same check as above, made against mUserSn instead of mSN.
     */
    fun isLogined(currentUserSn: String?): Boolean {

        if(currentUserSn.isNullOrEmpty()) {
            LogUtils.e("LocalWebSocketClient", "isLogined----sn is null")
        }
        LogUtils.e("LocalWebSocketClient", "isLogined----userSn:${currentUserSn}---muserSn:${mUserSn}---token:${if (mCurrentToken.isNullOrEmpty()) "" else "***"}")

        return currentUserSn == mUserSn && !mCurrentToken.isNullOrEmpty();
    }

    /**
     * Requires both a signal-level connection and a non-empty token from a successful login.
     */
    fun isConnectedAndTokenExist(): Boolean{
        return isConnected() && !mCurrentToken.isNullOrEmpty()
    }
}
