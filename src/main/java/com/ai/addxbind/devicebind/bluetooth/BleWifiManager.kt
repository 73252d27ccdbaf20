/*
 * Binds a device over Wi-Fi. A wireless device is bound by joining its AP hotspot and then opening
 * TCP to the gateway, and a wired device by opening TCP straight to its ip and port. Progress
 * lives in mState on the shared INSTANCE, and callBackConnectState pushes it to the one
 * OnStateChangeListener on the main thread. The wireless path runs startConnectWirelessDevice,
 * connectWifiAP, WifiOprater.connect, ApConnectListener.onConnected, connectNormalInternal,
 * connectInternal and then TcpConnectionStatusListener, which sends mMsgQR and sets
 * CONNECTING_SUCCESS. A single timeout runnable and short delayed retry runnables share the main
 * Handler, and every callback checks mState to drop late events. Device search results from
 * DeviceSearcher are forwarded to the registered BleStateListeners.
 */
package com.ai.addxbind.devicebind.bluetooth

import androidx.core.content.ContextCompat
import android.Manifest
import android.content.pm.PackageManager
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.provider.Settings
import com.belvovia.common.utils.LogUtils
import com.belvovia.common.utils.NetworkUtil
import com.belvovia.common.utils.NetworkUtils
import com.ai.addx.model.BindApResponse
import com.ai.addxbase.bluetooth.BindSharePrefrence
import com.ai.addxbase.bluetooth.WifiOprater
import com.ai.addxbase.bluetooth.WifiTools
import com.ai.addxbase.contentprovider.MyApp
import com.ai.addxbind.devicebind.BindCore
import com.ai.addxbind.devicebind.BindLogger
import com.ai.addxbind.devicebind.model.BindDeviceModel

/**
 * Most callbacks and nested listeners read and write state through INSTANCE rather than their own
 * receiver, so only the shared instance sees the results of an AP or TCP run.
 */
class BleWifiManager : DeviceSearcher.ChangeListener {
    /**
     * Receives search results forwarded by onChange and onLoadedInfo; addListener skips duplicates
     * and cancelAll clears the list.
     */
    private val mBleStateListeners: MutableList<BleStateListener> = ArrayList()
    private val mBleSearcher: DeviceSearcher by lazy { DeviceSearcher.get() }
    internal val mWifiOprater: WifiOprater by lazy { WifiOprater.instance }

    var mBindWifiInfo: BindApResponse.DataBean? = null
    var mListener: OnStateChangeListener? = null
    /**
     * SEARCHING means idle or cancelled, CONNECTING covers both the AP and TCP phases, and the
     * other values end a run. Retry runnables and status callbacks act only while this is
     * CONNECTING.
     */
    var mState: State = State.SEARCHING
    /**
     * Bound to the main looper, so the timeout runnable, the retry runnables and off-thread state
     * callbacks all run on the main thread.
     */
    internal var mHandler = Handler(Looper.getMainLooper())

    /**
     * Set only by connectInternal; handleDisconnectionFailure and the retry runnables read them,
     * so reaching those before any connectInternal call throws
     * UninitializedPropertyAccessException.
     */
    internal lateinit var mCurrentConnectingIp: String
    internal lateinit var mCurrentConnectingPort: String

    /**
     * Allows one AP retry per startConnectWirelessDevice call; retryConnectAP clears it, and
     * ApConnectListener sets CONNECTING_FAILED only once it is false.
     */
    private var mRetryAP = true
    /**
     * Milliseconds that a TCP retry runnable waits on mHandler after a failure or disconnect.
     */
    internal var RETRY_INTERVAL: Long = 300
    private var MAX_TCP_RETRY_COUNT = 5
    /**
     * Set by postTimeOut and cleared by cancelTimeOut, so at most one timeout is pending, and a
     * retry cannot move mClickTime while one is queued.
     */
    private var hasTimeOut: Boolean = false
    /**
     * Reset to MAX_TCP_RETRY_COUNT when connectInternal builds a new client or starts a run with a
     * delay. Each retry on an existing client subtracts one. With 5, the first attempt leaves 5, five retries bring it to
     * 0, and the next failure is final.
     */
    internal var mRetryTCPCount: Int = MAX_TCP_RETRY_COUNT
    /**
     * Payload written to the socket once TCP connects; it is also attached to every TCP analytics
     * event.
     */
    internal var mMsgQR: String? = null
    var mBindItem: BindDeviceModel? = null
    private var mOprationId: String? = null
    /**
     * Set by the cancel runnable (action 0) so that a later AP failure neither retries nor calls
     * the ConnectCallback directly.
     */
    private var isCanceledAP: Boolean = false
    /**
     * Elapsed-realtime start of the run, taken when a non-reconnect AP join starts or when a
     * timeout is posted; the 30000 ms cut-off and the reported durations count from it.
     */
    internal var mClickTime: Long = 0


    /**
     * Delivers state only to mListener. When called off the main thread, the posted lambda reads
     * mState and mBindItem when it runs, so it reports the state at delivery time rather than at
     * call time.
     */
    internal fun callBackConnectState() {
        mListener?.let { listener ->
            if (Looper.getMainLooper() == Looper.myLooper()) {
                listener.onStateChange(state = mState, item = mBindItem)
            } else {
                mHandler.post {
                    listener.onStateChange(state = mState, item = mBindItem)
                }
            }
        }
    }

    enum class State {
        SEARCHING,
        CONNECTING,
        NORMAL,
        CONNECTING_SUCCESS,
        CONNECTING_FAILED,
        CONNECTING_TIMEOUT,
    }

    enum class FailedReason {
        SOCKET_CONNECT_FAILED,
        WIFI_UNAVAILABLE,
        WIFI_CONNECT_FAILED,
        WIFI_CONNECTED_TIMEOUT,
    }

    /**
     * Starts the AP join with reconnect=false, which restarts mClickTime, and adds retry and
     * cancel handling on top of the base ApConnectListener.
     */
    private fun connectWifiAP(callback: ConnectCallback) {
        INSTANCE.connectWifi(object : ApConnectListener() {
            override fun onConnected() {
                super.onConnected()
                // TCP is started by super.onConnected through connectNormalInternal;
                // ApStateListener calls the ConnectCallback success once mState reaches
                // CONNECTING_SUCCESS.
                BindLogger.instance.d(TAG, "[AP Connection] AP connected, starting TCP; onConnectSuccess will fire when TCP sends")
            }

            override fun onConnectFailed(errorMsg: String) {
                // Once TCP has succeeded, a late AP failure is dropped so the bind is not reported
                // as failed.
                if (INSTANCE.mState == State.CONNECTING_SUCCESS) {
                    BindLogger.instance.d(TAG, "[AP Connection] Ignoring late onConnectFailed (state=CONNECTING_SUCCESS)")
                    return
                }

                // super reads mRetryAP before retryConnectAP clears it, so the
                // first failure does not mark the state CONNECTING_FAILED.
                super.onConnectFailed(errorMsg)

                BindLogger.instance.w(TAG, "[AP Connection]  onConnectFailed mRetryAP : " + mRetryAP)
                // The first failure retries once. After that, if ApStateListener is registered,
                // the direct callback is skipped because super already set CONNECTING_FAILED and
                // ApStateListener reports WIFI_CONNECT_FAILED from it, so failure is reported
                // once.
                if (mRetryAP && !isCanceledAP) {
                    retryConnectAP(callback)
                } else if (!isCanceledAP && INSTANCE.mListener !is ApStateListener) {
                    callback.onConnectFailed(FailedReason.WIFI_CONNECT_FAILED)
                }
            }

            override fun onUnavailable(errorMsg: String) {
                if (INSTANCE.mState == State.CONNECTING_SUCCESS) {
                    BindLogger.instance.d(TAG, "[AP Connection] Ignoring late onUnavailable (state=CONNECTING_SUCCESS)")
                    return
                }

                // Same flow as onConnectFailed. With ApStateListener registered, a final
                // unavailable result therefore reaches the callback as WIFI_CONNECT_FAILED rather
                // than WIFI_UNAVAILABLE.
                super.onUnavailable(errorMsg)

                BindLogger.instance.w(TAG, "[AP Connection]  onUnavailable mRetryAP : " + mRetryAP)
                if (mRetryAP && !isCanceledAP) {
                    retryConnectAP(callback)
                } else if (!isCanceledAP && INSTANCE.mListener !is ApStateListener) {
                    callback.onConnectFailed(FailedReason.WIFI_UNAVAILABLE)
                }
            }
        }, false)
    }

    /**
     * Final-failure path for the TCP status callbacks. It builds a detail string such as "reason
     * (4200ms), connected=true, wifiSSID=...", detaches the client's listeners, calls
     * unbindNetworkAfterM and then reports according to mState.
     */
    internal fun handleDisconnectionFailure(reason: String) {
        val detailedReason = if (mState == State.CONNECTING || mState == State.CONNECTING_TIMEOUT) {
            val wifiInfo = NetworkUtils.getWifiInfo(MyApp.getInstance())
            "$reason (${SystemClock.elapsedRealtime() - mClickTime}ms), connected=${NetworkUtils.isConnected(MyApp.getInstance())}, wifiSSID=${wifiInfo?.ssid}"
        } else {
            "not in connecting state ($mState)"
        }

        LogUtils.e(TAG, "[TCP Connection] TCP connection failed: reason=$detailedReason, IP=$mCurrentConnectingIp, Port=$mCurrentConnectingPort, mState:$mState")
        mTCPClient?.removeListeners()
        mWifiOprater.unbindNetworkAfterM()

        // Only a run still in progress is handled here. A connecting run is moved to
        // CONNECTING_FAILED and reported; a timed-out run is already reported by the timer.
        // Repeated failure callbacks, or a disconnect after a cancel set SEARCHING, report nothing.
        if (mState == State.CONNECTING || mState == State.CONNECTING_TIMEOUT) {
            cancelTimeOut()
            if (mState == State.CONNECTING) {
                mState = State.CONNECTING_FAILED
                callBackConnectState()
            }
            // Type "3" marks the failure event, next to type "1" (attempt started, in
            // connectInternal) and type "2" (connected, in onConnected).
            BindCore.getInstance().bindTrackReport("bind_send_qr_info_tcp", HashMap<String, Any>().apply {
                put("result", "false")
                put("type", "3")
                put("reason", detailedReason)
                put("msg", mMsgQR ?: "")
                put("ip", mCurrentConnectingIp)
                put("port", mCurrentConnectingPort)
                put("duration", SystemClock.elapsedRealtime() - mClickTime)
            })
        }
    }

    /**
     * A single client is reused across retries by changing its address; TcpMessageListener nulls
     * it after a reply, so the next connectInternal builds a new one and resets the retry budget.
     */
    internal var mTCPClient: TcpClient? = null

    /**
     * One listener object serves every client and attempt; connectInternal attaches it again each
     * time.
     */
    private val tcpConnectionStatusListener: TcpClient.ConnectionListener =
            TcpConnectionStatusListener(this)

    /**
     * Kept as one instance because cancelTimeOut removes it by identity with removeCallbacks.
     */
    private val timeOutRunnable = BleWifiActionRunnable(this@BleWifiManager, 1)

    /**
     * A non-null delay starts a new run: it posts the timeout and resets the retry budget. A null
     * delay is a retry within the run. For example, connectNormalInternal passes 25000 and sets a
     * 25 s limit, while retry runnables pass null and spend one from mRetryTCPCount. reconnect
     * becomes TcpMessageListener's disconnectAp.
     */
    fun connectInternal(ip: String, port: String, delay: Long? = null, reconnect: Boolean = false) {
        // Set before anything else so that status callbacks and retry runnables, which act only
        // while CONNECTING, accept this attempt. No state callback is sent here.
        mState = State.CONNECTING
        mCurrentConnectingIp = ip
        mCurrentConnectingPort = port

        val listener = TcpMessageListener(reconnect, this@BleWifiManager)

        try {
            val wifiInfo = NetworkUtils.getWifiInfo(MyApp.getInstance())
            BindLogger.instance.d(TAG, "[TCP Connection] Starting TCP connection: IP=$ip, Port=$port, " +
                "connected WiFi=${wifiInfo?.ssid ?: "none"}, signal=${wifiInfo?.rssi ?: 0}")

            // Posted before connecting so the limit covers the whole attempt; it does nothing on
            // retries (null delay) or while a timeout is already pending.
            postTimeOut(delay)

            // A still-connected socket is closed before the same client is pointed at the new
            // address.
            if (mTCPClient != null && mTCPClient?.isConnected == true) {
                BindLogger.instance.d(TAG, "[TCP Connection] Disconnecting previous socket connection")
                mTCPClient?.disconnect()
            }

            // A null client means a fresh run: there was none yet, or TcpMessageListener released
            // it after a reply. The retry budget restarts here and whenever a delay starts a new run.
            if (mTCPClient == null) {
                mRetryTCPCount = MAX_TCP_RETRY_COUNT
                // port.toInt() throws NumberFormatException for a non-numeric port; the catch
                // below turns that into CONNECTING_FAILED.
                mTCPClient = TcpClient(ip, port.toInt())
            } else {
                mRetryTCPCount = if (delay != null) MAX_TCP_RETRY_COUNT else mRetryTCPCount - 1
                mTCPClient?.setAddress(ip, port.toInt())
            }
            mTCPClient?.setOnConnectionStatusListener(tcpConnectionStatusListener)
            mTCPClient?.setOnMessageReceivedListener(listener)
            mTCPClient?.connect()

            // Logged on every call, so each retry adds another type "1" event.
            BindCore.getInstance().bindTrackReport("bind_send_qr_info_tcp", HashMap<String, Any>().apply {
                put("result", "true")
                put("type", "1")
                put("msg", mMsgQR ?: "")
                put("ip", ip)
                put("port", port)
                put("wifi_ssid", wifiInfo?.ssid ?: "")
                put("wifi_rssi", wifiInfo?.rssi ?: 0)
                put("connect_time", SystemClock.elapsedRealtime() - mClickTime)
            })

            BindLogger.instance.d(TAG, "[TCP Connection] TCP connection attempt started: IP=$ip, Port=$port, ${mTCPClient?.isConnected}")
        } catch (e: Exception) {
            val wifiInfo = NetworkUtils.getWifiInfo(MyApp.getInstance())
            BindLogger.instance.e(TAG, "[TCP Connection] TCP connection failed: ${e.message}", e)
            BindLogger.instance.e(TAG, "[TCP Connection] Connection details: IP=$ip, Port=$port, " +
                "networkConnected=${NetworkUtils.isConnected(MyApp.getInstance())}, " +
                "wifiSSID=${wifiInfo?.ssid}, wifiRSSI=${wifiInfo?.rssi}, " +
                "current state=$mState, mClickTime=$mClickTime")
            mState = State.CONNECTING_FAILED
            callBackConnectState()
            cancelTimeOut()
        }
    }

    /**
     * TCP step after the AP join. It uses the gateway IP reported by WifiTools, or the fixed
     * fallback address, on port 23450. It passes reconnect=true so a reply restores the previous
     * network.
     */
    fun connectNormalInternal() {
        val dynamicGatewayIp = WifiTools.instance.gatewayIp

        // This 25 s timeout starts a new mClickTime, so it normally ends a run before the 30000 ms
        // cut-off in TcpConnectionStatusListener is reached.
        val delayTime = 25000L

        if (!dynamicGatewayIp.isNullOrEmpty()) {
            BindLogger.instance.d(TAG, "[TCP Connection] Using dynamic gateway IP: $dynamicGatewayIp")
            connectInternal(dynamicGatewayIp, "23450", delay = delayTime, true)
        } else {
            BindLogger.instance.w(TAG, "[TCP Connection] No dynamic gateway IP found, falling back to static IP: 192.168.1.2")
            connectInternal("192.168.1.2", "23450", delay = delayTime, true)
        }
    }

    // Actions: 0 cancels the AP connection, 1 handles the TCP timeout, 2 and 3 retry the TCP connection
    private inner class BleWifiActionRunnable internal constructor(private val manager: BleWifiManager, private val action: Int) : Runnable {
        /**
         * Any action value outside 0 to 3 does nothing.
         */
        override fun run() {
            when (action) {
                0 -> cancelApConnect()
                1 -> timeOutTick()
                2 -> reconnectTcp(manager)
                3 -> reconnectTcpAgain(manager)
                else -> {
                }
            }
        }

        /**
         * Serves as the cancel handle returned by startConnectWirelessDevice. It stops state
         * delivery, blocks further AP retries and failure callbacks, and restores the old network.
         * It does not touch the TCP client or the timeout.
         */
        private fun cancelApConnect() {
            INSTANCE.unregisterListener()
            manager.isCanceledAP = true
            INSTANCE.detectWifiIfNeed()
        }

        /**
         * Skips if cancel, timeout or failure has moved the state away from CONNECTING since it
         * was queued; the null delay makes this retry count against mRetryTCPCount.
         */
        private fun reconnectTcpAgain(manager: BleWifiManager) {
            if (manager.mState != State.CONNECTING) return
            manager.connectInternal(manager.mCurrentConnectingIp, manager.mCurrentConnectingPort, null, true)
        }

        /**
         * A timer that fires after success only clears itself. Otherwise the state becomes
         * CONNECTING_TIMEOUT before the disconnect, so the resulting onDisconnected goes to
         * handleDisconnectionFailure and does not queue a retry.
         */
        private fun timeOutTick() {
            if (mState == State.CONNECTING_SUCCESS) {
                BindLogger.instance.d(TAG, "[TCP Connection] Ignoring TCP timeout (already CONNECTING_SUCCESS)")
                cancelTimeOut()
                return
            }

            cancelTimeOut()
            mState = State.CONNECTING_TIMEOUT
            mTCPClient?.disconnect()
            timeOutCallback()
        }

        /**
         * Same guard as reconnectTcpAgain; it is queued after a disconnect instead of after a
         * connect failure.
         */
        private fun reconnectTcp(manager: BleWifiManager) {
            if (manager.mState != State.CONNECTING) return
            manager.connectInternal(manager.mCurrentConnectingIp, manager.mCurrentConnectingPort, null, true)
        }

        /**
         * ApStateListener turns CONNECTING_TIMEOUT into WIFI_CONNECTED_TIMEOUT;
         * TerminalStateListener unregisters on it.
         */
        private fun timeOutCallback() {
            callBackConnectState()
        }
    }

    /**
     * Also restarts mClickTime, so durations reported later count from when the timeout was
     * posted.
     */
    fun postTimeOut(delay: Long?) {
        if (delay != null && !hasTimeOut) {
            BindLogger.instance.d(TAG, "TCP postTimeOut")
            mClickTime = SystemClock.elapsedRealtime()
            hasTimeOut = true
            mHandler.postDelayed(timeOutRunnable, delay)
        }
    }

    /**
     * Calling this with nothing pending only clears hasTimeOut, since removeCallbacks ignores an
     * absent runnable.
     */
    fun cancelTimeOut() {
        BindLogger.instance.d(TAG, "TCP cancelTimeOut")
        hasTimeOut = false
        mHandler.removeCallbacks(timeOutRunnable)
    }

    /**
     * For each failure or disconnect it decides whether to queue a retry or end the run through
     * handleDisconnectionFailure.
     */
    private class TcpConnectionStatusListener internal constructor(private val manager: BleWifiManager) : TcpClient.ConnectionListener {
        override fun onConnected() {
            // Cancelled first so the timer cannot switch the state to CONNECTING_TIMEOUT after the
            // socket is up.
            manager.cancelTimeOut()

            BindLogger.instance.d(TAG, "[TCP Connection] TCP connected successfully, sending message: ${manager.mMsgQR?.let { it.take(50) }}...")

            manager.mMsgQR?.let { manager.mTCPClient?.sendMessage(it) }

            // Success is set after the send, and also when mMsgQR is null and nothing was sent;
            // ApStateListener then unregisters and calls onConnectSuccess.
            manager.mState = State.CONNECTING_SUCCESS
            manager.callBackConnectState()

            val totalTime = SystemClock.elapsedRealtime() - manager.mClickTime
            LogUtils.d(TAG, "[Binding Process] Completed AP+TCP connection, total time: ${totalTime}ms")

            BindCore.getInstance().bindTrackReport("bind_send_qr_info_tcp", HashMap<String, Any>().apply {
                put("result", "true")
                put("type", "2")
                put("msg", manager.mMsgQR ?: "")
                put("connect_time", totalTime)
            })
        }

        /**
         * A connect failure queues action 3, and a disconnect queues action 2.
         */
        override fun onConnectionFailed(error: String) {
            BindLogger.instance.e(TAG, "[TCP Connection] TCP connect failed: error=$error, current state=${manager.mState}, connection duration=${SystemClock.elapsedRealtime() - manager.mClickTime}ms")

            // Hard cut-off of 30000 ms from mClickTime. For example, a failure 31 s after the
            // start ends the run even if retries remain.
            if (manager.mState != State.CONNECTING || SystemClock.elapsedRealtime() - manager.mClickTime >= 30000) {
                manager.handleDisconnectionFailure("Not in connecting state or timed out, error: $error")
                return
            }

            val wifiInfo = NetworkUtils.getWifiInfo(MyApp.getInstance())
            // A retry needs the phone still on the device's AP SSID (case-sensitive compare) and
            // mRetryTCPCount above zero. A model without a wirelessDevice apSSID therefore never
            // retries and fails straight away.
            if (wifiInfo == null || manager.mBindItem?.wirelessDevice?.apSSID?.isNotEmpty() != true ||
                !wifiInfo.ssid.equals(manager.mBindItem?.wirelessDevice?.apSSID ?: "", false) || manager.mRetryTCPCount <= 0) {
                BindLogger.instance.e(TAG, "[TCP Connection] WiFi no longer connected to expected AP " +
                    "(${manager.mBindItem?.wirelessDevice?.apSSID}), current=${wifiInfo?.ssid}")
                manager.handleDisconnectionFailure("WiFi disconnected from AP, error: $error")
                return
            }

            BindLogger.instance.d(TAG, "[TCP Connection] Still connected to AP hotspot, attempting to reconnect TCP: SSID=${wifiInfo.ssid}")

            manager.mHandler.postDelayed(
                manager.BleWifiActionRunnable(manager, 3),
                manager.RETRY_INTERVAL
            )
        }

        /**
         * Mirrors onConnectionFailed, but its retry uses action 2.
         */
        override fun onDisconnected() {
            BindLogger.instance.d(TAG, "[TCP Connection] TCP disconnected: current state=${manager.mState}, connection duration=${SystemClock.elapsedRealtime() - manager.mClickTime}ms")
            // Detached at once; if a retry follows, connectInternal attaches both listeners again.
            manager.mTCPClient?.removeListeners()

            if (manager.mState != State.CONNECTING || SystemClock.elapsedRealtime() - manager.mClickTime >= 30000) {
                manager.handleDisconnectionFailure("Not in connecting state or timed out")
                return
            }

            val wifiInfo = NetworkUtils.getWifiInfo(MyApp.getInstance())
            if (wifiInfo == null || manager.mBindItem?.wirelessDevice?.apSSID?.isNotEmpty() != true ||
                !wifiInfo.ssid.equals(manager.mBindItem?.wirelessDevice?.apSSID ?: "", false) || manager.mRetryTCPCount <= 0) {
                BindLogger.instance.e(TAG, "[TCP Connection] WiFi no longer connected to expected AP " +
                    "(${manager.mBindItem?.wirelessDevice?.apSSID}), current=${wifiInfo?.ssid}")
                manager.handleDisconnectionFailure("WiFi disconnected from AP")
                return
            }

            BindLogger.instance.d(TAG, "[TCP Connection] Still connected to AP hotspot, attempting to reconnect TCP: SSID=${wifiInfo.ssid}")

            manager.mHandler.postDelayed(
                manager.BleWifiActionRunnable(manager, 2),
                manager.RETRY_INTERVAL
            )
        }
    }

    /**
     * Clears mRetryAP before the second attempt, so any failure of that attempt is final.
     */
    private fun retryConnectAP(callback: ConnectCallback) {
        mRetryAP = false
        connectWifiAP(callback)
    }

    fun addListener(listener: BleStateListener) {
        if (!mBleStateListeners.contains(listener)) {
            mBleStateListeners.add(listener)
        }
    }

    /**
     * SEARCHING is set before the disconnect, so resulting callbacks take
     * handleDisconnectionFailure's no-report branch. It clears every BleStateListener but leaves
     * mListener in place.
     */
    fun cancelAll() {
        mBleSearcher.stopSearch(true)
        mState = State.SEARCHING
        cancelTimeOut()
        mTCPClient?.disconnect()
        removeAllListener()
    }

    /**
     * Returned as the cancel handle by startConnectWireDevice; like cancelAll it resets the state
     * before disconnecting.
     */
    fun cancelConnectSocket() {
        mState = State.SEARCHING
        mTCPClient?.disconnect()
        cancelTimeOut()
    }

    fun detectWifiIfNeed() {
        mWifiOprater.enableOldNetWork()
    }

    fun isConnectingOrSuccess(): Boolean {
        return mState == State.CONNECTING || mState == State.CONNECTING_SUCCESS
    }

    /**
     * Returns false when the item has no apSSID or no Wi-Fi info is available; the compare is
     * case-sensitive.
     */
    fun isSSIDSameOne(): Boolean {
        val apSSID = mBindItem?.wirelessDevice?.apSSID ?: ""
        if (apSSID.isNotEmpty()) {
            val ssid = NetworkUtils.getWifiInfo(MyApp.getInstance())?.ssid
            if (ssid != null && ssid.equals(apSSID, false)) {
                return true
            }
        }
        return false
    }

    override fun onChange(list: List<BindDeviceModel>, data: BindDeviceModel) {
        for (listener in mBleStateListeners) {
            listener.onLocalDataChange(list, data)
        }
    }

    override fun onDiscoverError(code: Int, errorMsg: String, additionalInfo: Map<String, String>) = Unit

    override fun onLoadedInfo(list: List<BindDeviceModel>, changedDev: BindDeviceModel?) {
        for (listener in mBleStateListeners) {
            listener.onDataChange(list, changedDev)
        }
    }

    /**
     * Stores the BSSID under the device's AP SSID; does nothing when there is no SSID.
     */
    fun putMacAddress(mac: String) {
        mBindItem?.wirelessDevice?.apSSID?.let {
            BindSharePrefrence.INSTANCE.saveWifiBssid(it, mac)
        }
    }

    /**
     * Replaces the single listener and at once pushes the current state, so a new listener always
     * sees where the run stands.
     */
    fun registerStateChangeListener(listener: OnStateChangeListener) {
        mListener = listener
        callBackConnectState()
    }

    /**
     * A null argument clears every listener; otherwise only that one is removed.
     */
    fun removeAllListener(listener: BleStateListener? = null) {
        listener?.let {
            mBleStateListeners.remove(it)
        } ?: run {
            mBleStateListeners.clear()
        }
    }

    fun setCurrentItem(bindItem: BindDeviceModel) {
        mBindItem = bindItem
        BindLogger.instance.d(TAG, "setCurrentItem $bindItem")
    }

    /**
     * Keeps the whole response, uses bindText as the TCP payload and stores operationId.
     */
    fun setMessage(item: BindApResponse.DataBean) {
        mBindWifiInfo = item
        setMessage(item.bindText)
        BindLogger.instance.d(TAG, "mMsgQR $mMsgQR ")
        mOprationId = item.operationId
    }

    fun setMessage(msg: String?) {
        mMsgQR = msg
    }

    /**
     * Wired path. It returns an empty Runnable when the item has no ip; otherwise it connects with
     * a 15000 ms timeout and reconnect=false, so a reply does not switch networks, and returns a
     * Runnable that cancels the socket.
     */
    fun startConnectWireDevice(model: BindDeviceModel, content: String): Runnable {
        INSTANCE.setCurrentItem(model)
        INSTANCE.setMessage(content)
        val current = INSTANCE.mBindItem ?: return Runnable { }
        val ip = current.wireDevice?.ip
        return if (ip == null || ip.isEmpty()) {
            Runnable { }
        } else {
            INSTANCE.unregisterListener()
            INSTANCE.registerStateChangeListener(TerminalStateListener())
            INSTANCE.connectInternal(current.wireDevice!!.ip!!, current.wireDevice!!.port!!, 15000L, false)
            Runnable { INSTANCE.cancelConnectSocket() }
        }
    }

    /**
     * Wireless path. It resets the cancel and retry flags for a new run, starts the AP join and
     * returns the action-0 runnable as the cancel handle; it returns an empty Runnable when there
     * is no wirelessDevice.
     */
    fun startConnectWirelessDevice(model: BindDeviceModel, content: String, callback: ConnectCallback): Runnable {
        INSTANCE.setCurrentItem(model)
        INSTANCE.setMessage(content)
        val current = INSTANCE.mBindItem ?: return Runnable { }

        if (current.wirelessDevice == null) {
            return Runnable { }
        }

        val apStateListener = ApStateListener(callback)
        isCanceledAP = false
        mRetryAP = true
        connectWifiAP(callback)
        // Registered after connectWifiAP, so the CONNECTING push from connectWifi goes to the
        // previous listener. Registering then pushes the current state here, and ApStateListener
        // ignores CONNECTING.
        INSTANCE.registerStateChangeListener(apStateListener)

        return BleWifiActionRunnable(this, 0)
    }

    /**
     * Can clear the searcher's data first; results then arrive through onChange and onLoadedInfo
     * on this manager.
     */
    fun startScanWifi(isNeedclearAllDataAndReset: Boolean = false) {
        BindLogger.instance.d(TAG, "startScanWifi exec clearAllDataAndReset $isNeedclearAllDataAndReset")
        if (isNeedclearAllDataAndReset) {
            mBleSearcher.clearAllDataAndRequest()
        }
        mBleSearcher.startSearchInternal(this, DeviceSearcher.StartType.ALL)
    }

    interface OnStateChangeListener {
        fun onStateChange(state: State, item: BindDeviceModel?)
    }

    interface BleStateListener {
        fun onDataChange(data: List<BindDeviceModel>, changedDev: BindDeviceModel?)
        fun onLocalDataChange(data: List<BindDeviceModel>, changeDev: BindDeviceModel)
    }

    interface ConnectCallback {
        fun onConnectFailed(reason: FailedReason)
        fun onConnectSuccess()
    }

    fun stopSearch(sync: Boolean = false) {
        mBleSearcher.stopSearch(sync)
    }

    fun unregisterListener() {
        mListener = null
    }

    /**
     * Needs mBindItem to be set (by setCurrentItem), because it is passed with a non-null
     * assertion.
     */
    fun connectWifi(listener: ApConnectListener, reconnect: Boolean = false) {
        val mBindItem = this.mBindItem
        connectWifi(mBindItem!!, listener, reconnect)
    }

    /**
     * Only a non-reconnect call restarts mClickTime. It sets CONNECTING and notifies before giving
     * the SSID and password to WifiOprater.
     */
    private fun connectWifi(model: BindDeviceModel, listener: ApConnectListener, reconnect: Boolean = false) {
        if (!reconnect) {
            mClickTime = SystemClock.elapsedRealtime()
        }
        listener.userSn = model.wirelessDevice?.userSn
        mState = State.CONNECTING
        callBackConnectState()
        val password = model.wirelessDevice?.apPassword ?: ""
        BindLogger.instance.d(TAG, "[AP Connection] Starting to connect AP hotspot: SSID=${model.wirelessDevice!!.apSSID}, pwdLength=${password.length}, state=$mState, reconnect=$reconnect")
        mWifiOprater.connect(model.wirelessDevice!!.apSSID, password, listener)
    }

    /**
     * Base AP result handling: failures log diagnostics and analytics and set CONNECTING_FAILED
     * only once the retry is used; success saves the BSSID and starts TCP.
     */
    open class ApConnectListener : WifiOprater.ConnectListener {
        var userSn: String? = null

        override fun onConnectFailed(errorMsg: String) {
            val errorInfo = StringBuilder()
            errorInfo.append("[AP Connection] AP hotspot connection failed: device userSn=$userSn")

            val hasLocationPermission = ContextCompat.checkSelfPermission(MyApp.getInstance(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
            errorInfo.append(", hasLocationPermission=$hasLocationPermission")

            // These permissions are checked only from API 29 and 31; on lower versions they count
            // as granted.
            val hasWifiPermission = (Build.VERSION.SDK_INT < 29 || ContextCompat.checkSelfPermission(MyApp.getInstance(), Manifest.permission.CHANGE_WIFI_STATE) == PackageManager.PERMISSION_GRANTED)
            errorInfo.append(", hasWifiPermission=$hasWifiPermission")

            val hasNearbyDevicesPermission = (Build.VERSION.SDK_INT < 31 || ContextCompat.checkSelfPermission(MyApp.getInstance(), Manifest.permission.BLUETOOTH_SCAN) == PackageManager.PERMISSION_GRANTED)
            errorInfo.append(", hasNearbyDevicesPermission=$hasNearbyDevicesPermission")

            errorInfo.append(", isWifiAvailable=${NetworkUtils.isWifiAvailable(MyApp.getInstance())}")
            errorInfo.append(", isConnected=${NetworkUtils.isConnected(MyApp.getInstance())}")
            errorInfo.append(", currentWifi=${NetworkUtils.getWifiInfo(MyApp.getInstance())?.ssid ?: "none"}")

            LogUtils.e(TAG, errorInfo.toString())

            // Only the first missing permission in this order is logged.
            when {
                !hasLocationPermission -> {
                    LogUtils.e(TAG, "[AP Connection] Missing location permission - required for WiFi scanning")
                }
                !hasWifiPermission -> {
                    LogUtils.e(TAG, "[AP Connection] Missing CHANGE_WIFI_STATE permission")
                }
                !hasNearbyDevicesPermission -> {
                    LogUtils.e(TAG, "[AP Connection] Missing BLUETOOTH_SCAN permission (required on Android 12+)")
                }
            }

            BindCore.getInstance().bindTrackReport("bind_connect_device_ap", HashMap<String, Any>().apply {
                put("result", "false")
                put("ssid", INSTANCE.mBindItem?.wirelessDevice?.apSSID ?: "")
                put("msg", errorMsg)
                put("error_info", errorInfo.toString())
            })

            LogUtils.e(TAG, "[AP Connection] Retrying to connect to AP hotspot...[${INSTANCE.mRetryAP}]")
            // While a retry is still allowed, the state stays CONNECTING for the second attempt.
            if (!INSTANCE.mRetryAP) {
                INSTANCE.mState = State.CONNECTING_FAILED
                INSTANCE.callBackConnectState()
            }
        }

        override fun onUnavailable(errorMsg: String) {
            val wifiEnabled = NetworkUtil.getWifiEnabled(MyApp.getInstance())

            // If the setting cannot be read, airplane mode is reported as off.
            val airplaneModeOn = try {
                Settings.Global.getInt(MyApp.getInstance().contentResolver, Settings.Global.AIRPLANE_MODE_ON, 0) != 0
            } catch (e: Exception) {
                false
            }

            val errorInfo = StringBuilder()
            errorInfo.append("[AP Connection] WiFi unavailable: device userSn=$userSn")
            errorInfo.append(", wifiEnabled=$wifiEnabled")
            errorInfo.append(", airplaneMode=$airplaneModeOn")
            errorInfo.append(", Android version=${Build.VERSION.RELEASE}")
            errorInfo.append(", device=${Build.MANUFACTURER} ${Build.MODEL}")

            LogUtils.e(TAG, errorInfo.toString())

            BindCore.getInstance().bindTrackReport("bind_connect_device_ap", HashMap<String, Any>().apply {
                put("result", "false")
                put("ssid", INSTANCE.mBindItem?.wirelessDevice?.apSSID ?: "")
                put("msg", errorMsg)
                put("error_info", errorInfo.toString())
            })

            if (!INSTANCE.mRetryAP) {
                INSTANCE.mState = State.CONNECTING_FAILED
                INSTANCE.callBackConnectState()
            }
        }

        /**
         * The BSSID is saved under both the AP SSID and the userSn when Wi-Fi info is present; TCP
         * starts even when it is absent.
         */
        override fun onConnected() {
            val wifi = NetworkUtils.getWifiInfo(MyApp.getInstance())
            wifi?.let {
                BindLogger.instance.d(TAG, "[AP Connection] AP hotspot connected successfully: SSID=${it.ssid}, BSSID=${it.bssid}, rssi=${it.rssi}")
                INSTANCE.putMacAddress(it.bssid)
                BindSharePrefrence.INSTANCE.saveWifiSsidByUserSn(userSn!!, it.bssid)
            }

            BindCore.getInstance().bindTrackReport("bind_connect_device_ap", HashMap<String, Any>().apply {
                put("result", "true")
                put("ssid", INSTANCE.mBindItem?.wirelessDevice?.apSSID ?: "")
            })

            LogUtils.d(TAG, "[AP Connection] Preparing to establish TCP connection: device userSn=$userSn")
            INSTANCE.connectNormalInternal()
        }
    }

    /**
     * Turns states into ConnectCallback calls. Success unregisters the listener; failure and
     * timeout leave it registered, and a late failure after success is dropped.
     */
    class ApStateListener(private val callback: ConnectCallback) : OnStateChangeListener {
        override fun onStateChange(state: State, item: BindDeviceModel?) {
            if (state == State.CONNECTING_SUCCESS) {
                INSTANCE.unregisterListener()
                callback.onConnectSuccess()
            } else if (state == State.CONNECTING_FAILED || state == State.CONNECTING_TIMEOUT) {
                if (INSTANCE.mState == State.CONNECTING_SUCCESS) {
                    BindLogger.instance.d(TAG, "[AP Connection] Ignoring late state $state (already CONNECTING_SUCCESS)")
                    return
                }
                if (state == State.CONNECTING_FAILED) {
                    callback.onConnectFailed(FailedReason.WIFI_CONNECT_FAILED)
                } else {
                    callback.onConnectFailed(FailedReason.WIFI_CONNECTED_TIMEOUT)
                }
            }
        }
    }

    /**
     * Used for wired binds; it only unregisters itself when a run fails or times out.
     */
    class TerminalStateListener : OnStateChangeListener {
        override fun onStateChange(state: State, item: BindDeviceModel?) {
            if (state == State.CONNECTING_FAILED || state == State.CONNECTING_TIMEOUT) {
                INSTANCE.unregisterListener()
            }
        }
    }

    /**
     * Any reply ends the TCP exchange. It restores the previous network when disconnectAp is set,
     * then releases and nulls the client so the next connectInternal starts fresh. It leaves
     * mState unchanged.
     */
    private class TcpMessageListener(private val disconnectAp: Boolean, private val manager: BleWifiManager) : TcpClient.MessageListener {
        override fun onError(error: String) {
            BindLogger.instance.e(TAG, "[TCP Connection] Received Error: $error")
        }

        override fun onMessageReceived(message: String) {
            BindLogger.instance.d(TAG, "[TCP Connection] Received message: ${message.take(50)}...,   disconnect AP!")

            if (disconnectAp) {
                manager.mWifiOprater.enableOldNetWork()
            }

            manager.mTCPClient?.release()
            manager.mTCPClient = null

            BindCore.getInstance().bindTrackReport("bind_disconnect_device_ap", HashMap<String, Any>().apply {
                put("result", "true")
                put("msg", manager.mMsgQR ?: "")
            })
        }
    }

    companion object {
        private const val TAG = "BleWifiManager"

        /**
         * Created on first access under synchronization, so every thread gets the same manager.
         */
        val INSTANCE: BleWifiManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { BleWifiManager() }
    }
}
