/*
 * Connects the phone to a device's access-point Wi-Fi, then sends a login message over the AP
 * socket and reports the outcome through callbacks keyed by serial. connectAp checks location
 * permission, stores the callback weakly in mCallbackMap, schedules a 30-second timeout in
 * mTimeoutFutureMap, then either logs in at once if already on the SSID or asks WifiOprater to
 * connect. After connecting, loginApDeviceWhenWifiOnConnected and commandLoginFromDevice send the
 * login, and the result goes to whatever callback is in the map for that serial at reply time.
 * Both maps are shared by all these paths, so a later connectAp for the same serial replaces the
 * callback and cancels the earlier timeout.
 */
package com.ai.addxbase.bluetooth

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import android.text.TextUtils
import com.belvovia.common.utils.LogUtils
import com.belvovia.common.utils.NetworkUtils
import com.belvovia.common.utils.RomUtils
import com.ai.addx.model.DeviceBean
import com.ai.addxbase.CallBack
import com.ai.addxbase.SmartDeviceCore
import com.ai.addxbase.VideoSharePreManager
import com.ai.addxbase.bluetooth.request.BaseRequestData
import com.ai.addxbase.bluetooth.response.BaseResponseData
import com.ai.addxbase.contentprovider.MyApp
import androidx.core.content.ContextCompat
import com.alibaba.fastjson.JSON
import java.lang.ref.WeakReference
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.ScheduledThreadPoolExecutor
import java.util.concurrent.TimeUnit

class ApConnectCore private constructor() {

    /**
     * Instance-level tag used by most log calls; the listener callbacks name the companion's
     * ApConnectCore.TAG instead.
     */
    val TAG = "ApLoginManager"
    /**
     * Resolved on first use, so WifiOprater.instance is only fetched when a connection or login
     * path needs it.
     */
    private val mWifiOprater: WifiOprater by lazy {
        WifiOprater.instance
    }
    /**
     * Keyed by serial and held weakly, so a collected callback makes get() return null and the
     * result is dropped silently.
     */
    @Volatile
    var mCallbackMap: ConcurrentHashMap<String, WeakReference<CallBack<String>>> =
        ConcurrentHashMap()
    /**
     * One pending timeout per serial; entries are removed only by cancelTimeoutScheduler.
     */
    var mTimeoutFutureMap: ConcurrentHashMap<String, ScheduledFuture<*>> = ConcurrentHashMap()
    /**
     * Three threads run the timeout tasks, so a timeout callback arrives on one of these threads,
     * not the caller's.
     */
    var mScheduledThreadPoolExecutor: ScheduledThreadPoolExecutor =
        ScheduledThreadPoolExecutor(3)


    /**
     * Reports -10401 "login fail" to the stored callback; does nothing if there is no entry or it
     * was collected.
     */
    private fun userManuallyConnect(userSn: String) {
        INSTANCE.mCallbackMap[userSn]?.run {
            get()?.onError(-10401, "login fail")
        }
    }

    /**
     * 手机已连接设备WiFi后执行，记录回调并向设备发送登录命令
     */
    internal fun loginApDeviceWhenWifiOnConnected(
        userSn: String,
        wifiStateChangeCallback: WeakReference<CallBack<String>>?
    ) {
        LogUtils.e(TAG, "loginApDeviceWhenWifiOnConnected-----")
        //判断当前是否存在这个设备
        val connectedWifi = APDeviceManager.INSTANCE.getApDeviceInfoByCurrentWifi()
        LogUtils.e(
            TAG,
            "aplist----loginApDeviceWhenWifiOnConnected---value:${JSON.toJSONString(connectedWifi)}"
        )
        // A matched device with an empty SSID stops here without registering the callback or
        // logging in; when no device matches, it only logs and still goes on to log in. The !!
        // requires apDeviceSSID to be non-null.
        if (connectedWifi != null) {
            /*
             * 如果这个设备ssid为空，那么ssid是错误的
             */
            if (connectedWifi.apDeviceSSID!!.isEmpty()) {
                LogUtils.e(
                    TAG,
                    "aplist----loginApDeviceWhenWifiOnConnected-----ssid is error"
                )
                return
            }
        } else {
            LogUtils.e(
                TAG,
                "aplist----loginApDeviceWhenWifiOnConnected---not has this device"
            )
        }

        // A null argument, as passed by connectAp's already-connected path, leaves the map entry
        // from connectAp in place so it still receives the result.
        wifiStateChangeCallback?.run {
            mCallbackMap[userSn] = this
        }
        commandLoginFromDevice(userSn)
    }

    /**
     * Null or empty serials are ignored; cancel(true) also interrupts the task if it is already
     * running.
     */
    fun cancelTimeoutScheduler(userSn: String?) {
        if (!TextUtils.isEmpty(userSn)) {
            val future =
                mTimeoutFutureMap.remove(userSn)
            future?.run {
                this.cancel(true)
            }
        }
    }

    fun commandLoginFromDevice(userSn: String) {
        val config = SocketMessageConfig.defaultConfig(userSn)
        config.connectWifiWithBSSID = false
        // Success delivers onSuccess(0, "success", userSn) and failure delivers -10401 through
        // userManuallyConnect, both read from the map when the reply arrives.
        APSocketManager.INSTANCE
            .sendLoginMessage(config, object : APSocketManager.Callback() {
                override fun onSuccessMessage(
                    result: BaseResponseData,
                    message: String
                ) {
                    LogUtils.d(TAG, "commandLoginFromDevice----login success")
                    INSTANCE.mCallbackMap[userSn]?.get()?.onSuccess(
                        0,
                        "success", userSn
                    )
                }

                override fun onFailed(
                    requestData: BaseRequestData,
                    message: APSocketManager.Message
                ) {
                    LogUtils.d(
                        TAG,
                        "commandLoginFromDevice----login onFailed"
                    )
                    userManuallyConnect(userSn)
                }

            })
    }


    /**
     * 检查定位权限后连接设备AP热点，连接成功后登录设备，并启动30秒超时回调
     */
    fun connectAp(activity: Activity, userSn: String, callback: CallBack<String>?) {

        // With no local record, SSID and password fall back to empty strings and are still passed
        // on to connect.
        val localApDeviceInfo =
            APDeviceManager.INSTANCE.getLocalApDeviceInfo(userSn)
        val ssid = localApDeviceInfo?.apDeviceSSID ?: ""
        val password = localApDeviceInfo?.apDeviceSSIDPassword ?: ""

         val mAnquanPermissions = arrayOf(
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION
        )

        // Both fine and coarse location are required; the first missing one reports -10403 and
        // returns before any map is touched.
        for (permission in mAnquanPermissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                callback?.onError(-10403, "")
                return
            }
        }

        // Replaces any earlier callback for this serial; a null callback is stored as a reference
        // that yields null.
        mCallbackMap[userSn] = WeakReference(callback)

        // Cancelling first keeps at most one outstanding timeout per serial, so a stale one cannot
        // fire on the new callback.
        cancelTimeoutScheduler(userSn)

        LogUtils.d(TAG, "scanAndConnectWifiToLogin---requestLocationService---succ")
        var connectWifiFlag = true
        // Example: if RomUtils.isHW() is true and isSSIDSameOne(ssid) is false, no connection is
        // attempted and the else branch reports -10402 at once.
        if (RomUtils.isHW()
            && !APSocketManager.INSTANCE.isSSIDSameOne(ssid)
        ) {
            connectWifiFlag = false
        }
        //连接wifi超时监听
        if (connectWifiFlag) {
            // After 30 s this reports -10402 "time out" to the callback in the map at that moment,
            // unless cancelTimeoutScheduler ran first.
            val future: ScheduledFuture<*> =
                mScheduledThreadPoolExecutor.schedule(
                    Runnable {
                        mCallbackMap[userSn]?.run {
                            get()?.onError(-10402, "time out")
                        }
                    },
                    30,
                    TimeUnit.SECONDS
                )
            mTimeoutFutureMap[userSn] = future

            val wifiInfo = NetworkUtils.getWifiInfo(SmartDeviceCore.getInstance().getmContext())
            // Already on the target SSID: log in directly, still leaving the timeout scheduled
            // above pending.
            if (wifiInfo != null && wifiInfo.ssid == ssid) {
                loginApDeviceWhenWifiOnConnected(userSn, null)
                return
            }

            mWifiOprater.connect(
                ssid, password,
                object : WifiOprater.ConnectListener {
                    // Reports -10402 "connect fail"; the scheduled timeout stays pending and can
                    // also fire.
                    override fun onConnectFailed(errMsg: String) {
                        LogUtils.d(ApConnectCore.TAG, "WifiConnectAdapter---onConnectFailed")
                        mCallbackMap[userSn]?.get()?.onError(-10402, "connect fail")
                    }

                    // Logs in first, then saves the BSSID-to-SSID pair that
                    // isConnectedWifiToApDevice later looks up.
                    override fun onConnected() {

                        INSTANCE.loginApDeviceWhenWifiOnConnected(
                            userSn,
                            INSTANCE.mCallbackMap[userSn]
                        )

                        val wifiInfo = NetworkUtils.getWifiInfo(MyApp.instance)
                        if (wifiInfo != null) {
                            LogUtils.d(
                                TAG,
                                "scanAndConnectWifiToLogin--onConnected--userSn:$userSn" +
                                        "--bssid:${wifiInfo.bssid}" +
                                        "--ssid:$ssid"
                            )
                            VideoSharePreManager.getInstance()
                                .setApDeviceSsidByBssid(wifiInfo.bssid, ssid)
                        }
                    }

                    // Only logs; no callback is invoked, so the caller hears back only through the
                    // timeout.
                    override fun onUnavailable(errMsg: String) {
                        LogUtils.d(ApConnectCore.TAG, "WifiConnectAdapter---onUnavailable")
                    }
                }
            )

        } else {
            // No timeout is scheduled and no connection tried; the callback just set at 147 gets
            // -10402 right away.
            mCallbackMap[userSn]?.get()?.onError(-10402, "time out")
        }
    }



    fun disconnectCurrentAp(){
        WifiOprater.instance.releaseNetWork()
    }

    /**
     * True only when LocalWebSocketClient reports the serial as logged in; the current Wi-Fi is
     * not checked.
     */
    fun isConnectAp(serialNumber: String): Boolean {
        if (!LocalWebSocketClient.INSTANCE.isLoginedBySerialNumber(serialNumber)) {
            return false
        }
        return true
    }

    companion object {

        /**
         * Synchronized lazy singleton; with the private constructor, all callback and timeout
         * state lives in this one object.
         */
        @JvmStatic
        val INSTANCE: ApConnectCore by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            ApConnectCore()
        }

        var TAG = "ApLoginManager"

        /**
         * Looks up the SSID saved for the current BSSID and returns the first non-deleted AP
         * device whose SSID equals either that saved value or the live SSID; returns null without
         * Wi-Fi info or a match.
         */
        fun isConnectedWifiToApDevice(): DeviceBean? {
            var localApDeviceInfo: DeviceBean?
            val wifiInfo = NetworkUtils.getWifiInfo(SmartDeviceCore.getInstance().getmContext())
            if (wifiInfo != null) {
                val ssid = VideoSharePreManager.getInstance()
                        .getApDeviceSsidByBssid(wifiInfo.bssid)
                LogUtils.d(
                    TAG,
                    "aplist---wifiInfo--ssid:$ssid--wifiInfo.ssid:${wifiInfo.ssid}" +
                            "---wifiInfo.bssid:${wifiInfo.bssid}"
                )
                for (local in APDeviceManager.INSTANCE.getAPDeviceListExcludeIsDeleted()) {
                    LogUtils.d(TAG, "aplist---wifiInfo----local.apDeviceSSID:${local.apDeviceSSID}")
                    //按bssid本地保存的ssid或当前wifi的ssid匹配
                    if (ssid == local.apDeviceSSID || wifiInfo.ssid == local.apDeviceSSID) {
                        localApDeviceInfo = local
                        return localApDeviceInfo
                    }
                }
            } else {
                LogUtils.d(TAG, "aplist---wifiInfo is null")
            }

            return null
        }
    }
}
